/*
 * Keeps a single PubNub client for the process, configured from keys stored in
 * Allsharedpreference, and offers subscribe, unsubscribe and publish calls on it. The
 * order-request listener parses each incoming message and, when it matches the stored instant
 * order request, sends an app-wide broadcast chosen by the stored trader order type. Publish and
 * subscribe keys are read only when the configuration is built, so keys saved later take effect
 * only after stopPubnub and a new getInstance.
 */
package com.syvatix.octopus.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.utils.Allsharedpreference;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide wrapper around one PubNub client held in static fields. stopPubnub shuts the client
 * down and clears them, so the next getInstance builds a fresh client.
 */
public class MyPubnub {

    private static final String TAG = "MyPubnubMessage";
    private static PNConfiguration pnConfiguration;
    private static PubNub pubnub;
    private static MyPubnub myPubnub;

    private Allsharedpreference sessionMgr;
    private static Context appContext;



    /**
     * Lazily creates the shared object; appContext is set only on that first call, so contexts
     * passed in later calls are ignored.
     */
    public static MyPubnub getInstance(Context context) {
        if (myPubnub == null) {
            myPubnub = new MyPubnub(context);
            appContext = context.getApplicationContext();
        }
        return myPubnub;
    }

    private MyPubnub(Context context) {
        sessionMgr = new Allsharedpreference(context);
        initPubNub();
    }


    /**
     * If the static client already exists, getPubnubInstance returns it unchanged, so calling this
     * again replaces only the stored configuration, not the client.
     */
    public void initPubNub() {
        pnConfiguration = getPubnubConfiguration();
        pubnub = getPubnubInstance();
    }


    public void subscribeRequestChannel() {

        try {
            // Subscribes before adding the listener; the listener is attached to the whole client,
            // not to this channel, so it relies on the payload check in message rather than the
            // channel name.
            pubnub.subscribe().withPresence().channels(Arrays.asList("Oct_Order_Request_Status")).execute();
            pubnub.addListener(subscribeCallbackOrderRequest);
        } catch (Exception e) {
            Log.i("MyPubnubTest MyPubnub", e.toString());
            e.printStackTrace();
        }
    }



    SubscribeCallback subscribeCallbackOrderRequest = new SubscribeCallback() {

        @Override
        public void status(PubNub pubnub, PNStatus status) {
            Log.v("Pubnub Response", "" + status.getCategory());
        }

        @Override
        public void message(PubNub pubnub, PNMessageResult message) {
            Log.v("Pubnub Response", "" + message.getMessage());
            try {
                // Expects a JSON object with an InstantOrderRequestData object holding
                // InstantOrderRequestID, plus an integer type; a missing key or non-JSON payload
                // throws JSONException, which is only printed, so no broadcast goes out.
                JSONObject json = new JSONObject(String.valueOf(message.getMessage()));
                JSONObject jsonObjectInstantOrderRequestData = json.getJSONObject("InstantOrderRequestData");
                int type = json.getInt("type");


                // Broadcasts only when the ID equals the stored one and type is 1. Example: type
                // 1, matching ID and stored Trader_Order_Type 2 give the multiple-order broadcast
                // with extra type 1; Trader_Order_Type 0 or 4 gives none.
                if (jsonObjectInstantOrderRequestData.getString("InstantOrderRequestID").equals(sessionMgr.getInstantOrderRequestID()) && type == 1) {

                    if (sessionMgr.getShared_Int("Trader_Order_Type") == 1) {
                        Intent intentOrderRequestStatus = new Intent("com.evontex.octopus.singleorderrequeststatus");
                        intentOrderRequestStatus.putExtra("type", 1);
                        appContext.sendBroadcast(intentOrderRequestStatus);
                    }
                    else if (sessionMgr.getShared_Int("Trader_Order_Type") == 2 ||
                            sessionMgr.getShared_Int("Trader_Order_Type") == 3) {
                        Intent intentOrderRequestStatus = new Intent("com.evontex.octopus.multipleorderrequeststatus");
                        intentOrderRequestStatus.putExtra("type", 1);
                        appContext.sendBroadcast(intentOrderRequestStatus);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            Log.d(TAG, "presence " + presence.getEvent());
        }
    };


    public void unSubscriveReqestChannel() {
        try {
            // Any exception here is swallowed, and every step after the failing one, including
            // clearing the subscribed flag, is skipped.
            pubnub.removeListener(subscribeCallbackOrderRequest);
            pubnub.unsubscribe().channels(Arrays.asList("Oct_Order_Request_Status")).execute();
            sessionMgr.setIsPubnubSubscribed(false);
        } catch (Exception e) {

        }
    }

    private PNConfiguration getPubnubConfiguration() {
        PNConfiguration config = new PNConfiguration();
        config.setPublishKey(sessionMgr.getPubnubPublishKey());
        config.setSubscribeKey(sessionMgr.getPubnubSubscribeKey());
        // AppController receives the config to set its origin before the client is built from it.
        AppController.getInstance().setPubnubOrigin(config);
        return config;
    }


    public synchronized PubNub getPubnubInstance() {
        if (pubnub == null) {
            if (pnConfiguration == null) pnConfiguration = getPubnubConfiguration();
            pubnub = new PubNub(pnConfiguration);
        }
        return pubnub;
    }


    public void subscribe(String channel) {

    try {
        pubnub.subscribe().withPresence().channels(Arrays.asList(channel)).execute();
        // Uses subscribeCallback, which only logs, so messages on channels joined this way have no
        // other effect here.
        pubnub.addListener(subscribeCallback);
    } catch (Exception e) {
        e.printStackTrace();
    }
}


    public void publishOnPubnub(final String channel, HashMap hashMap) {


        // Does nothing when the client is null, as after stopPubnub; the publish is asynchronous
        // and its outcome is logged only when a result comes back.
        if (pubnub != null) {
            Log.v("MyPubnub", "publishOnPubnub: " + hashMap);
            pubnub.publish().channel(channel).message(hashMap).async(new PNCallback<PNPublishResult>() {
                @Override
                public void onResponse(PNPublishResult result, PNStatus status) {
                    String statusLog = " statuscode " + status.getStatusCode() +
                            "statuserrdata " + status.getErrorData() +
                            " statuseffchanel " + status.getAffectedChannelGroups() +
                            " statuscat " + status.getCategory() +
                            " statusclientrequest " + status.getClientRequest();
                    if (result != null) {
                        Log.v("Loggingapp 5", "newsetofdata" + " result " + result.getTimetoken() + " status " + statusLog);
                        Log.i("MyPubnub", "publishOnPubnub timeToken: " + result.getTimetoken());
                    }
                }
            });
        }
    }

    SubscribeCallback subscribeCallback = new SubscribeCallback() {
        @Override
        public void status(PubNub pubnub, PNStatus status) {

        }

        @Override
        public void message(PubNub pubnub, PNMessageResult message) {
            Log.v("Pubnub Response", "" + message.getMessage());
        }

        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            Log.d(TAG, "presence " + presence.getEvent());
        }
    };


    /**
     * Leaves every channel and shuts the client and its threads down, then clears the static
     * references.
     */
    public void stopPubnub() {
        if (pubnub != null) {
            pubnub.unsubscribeAll();
            pubnub.forceDestroy();
        }
        pnConfiguration = null;
        pubnub = null;
        myPubnub = null;
    }

}
