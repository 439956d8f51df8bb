package com.syvatix.octopus.application;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * A second process-wide request queue, built on the same HTTP stack as AppController's, so its
 * requests reach the same backend. Only the first call's context is used.
 */
public class Vconnection {

    private static Vconnection mInstance;

    private RequestQueue mRequestQueue;

    private Vconnection(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                AppController.getInstance().getHttpStack());
    }

    public static synchronized Vconnection getnInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Vconnection(context);
        }
        return mInstance;
    }

    public <T> void addRequestQue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
