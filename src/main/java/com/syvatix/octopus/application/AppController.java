package com.syvatix.octopus.application;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.pubnub.api.PNConfiguration;
import com.syvatix.octopus.R;

/**
 * The application: holds the one request queue that the screens share. Every request is sent to
 * the backend named by the string resource api_base_url: its scheme, host and port replace the
 * ones written in the request's URL, the path and query are kept.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private HurlStack mHttpStack;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Tags the request (the class name when the tag is empty) and adds it to the shared queue,
     * which is built on first use.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), getHttpStack());
        }
        return mRequestQueue;
    }

    /**
     * The HTTP stack of every queue this app builds (also Vconnection's): it rewrites each URL
     * with rewriteUrl before connecting.
     */
    synchronized HurlStack getHttpStack() {
        if (mHttpStack == null) {
            mHttpStack = new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return AppController.rewriteUrl(originalUrl);
                }
            });
        }
        return mHttpStack;
    }

    /**
     * Points a PubNub configuration at the host and port of api_base_url, over TLS only when that
     * base is https.
     */
    public void setPubnubOrigin(PNConfiguration configuration) {
        String base = getString(R.string.api_base_url).trim();
        int start = base.indexOf("://") + 3;
        int end = base.indexOf('/', start);
        configuration.setOrigin(end < 0 ? base.substring(start) : base.substring(start, end));
        configuration.setSecure(base.startsWith("https"));
    }

    /**
     * Puts api_base_url in place of the URL's scheme, host and port, e.g.
     * "https://api.some.example/app/Name?x=1" becomes base + "/app/Name?x=1". A URL without a
     * scheme, or any URL before the application exists, is returned unchanged.
     */
    public static String rewriteUrl(String url) {
        AppController app = mInstance;
        if (app == null || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String base = app.getString(R.string.api_base_url).trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(end);
    }
}
