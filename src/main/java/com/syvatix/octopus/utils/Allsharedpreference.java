/*
 * Keeps typed values in one app-private SharedPreferences file that is opened in the constructor,
 * using a single shared editor. Generic key-based setters write with commit, which blocks until
 * the write finishes. The named per-value setters write with apply. Getters return a default when
 * a key was never written: null from getShared_String, an empty string from the named string
 * getters, 0 for ints and false for booleans. The same stored context also serves activity
 * navigation and toasts. The string constants name the keys that callers pass to the generic
 * accessors.
 */
package com.syvatix.octopus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.HashMap;

public class Allsharedpreference {

    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref file name
    public static final String PREFS_NAME = "CheckVaastu786";

    public static final String SessionID = "SessionID";
    public static final String Vendor_SessionID = "Vendor_SessionID";

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Constructor
    public Allsharedpreference(Context context) {
        this._context = context;
        // PRIVATE_MODE is 0, the value of Context.MODE_PRIVATE, so only this app can read the
        // file.
        pref = _context.getSharedPreferences(PREFS_NAME, PRIVATE_MODE);
        // One editor is reused by every setter, so a put from one call and the commit or apply of
        // another act on the same pending batch.
        editor = pref.edit();
    }

    public void setShared_String(String key, String value) {
        editor.putString(key, value);
        // commit writes to disk on the calling thread; its boolean success result is discarded
        // here.
        editor.commit();
    }

    public String getShared_String(String key) {
        // Returns null for an absent key, so callers must null-check. A value stored under this
        // key with another type makes getString throw ClassCastException.
        return pref.getString(key, null);
    }

    public void setShared_Int(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getShared_Int(String key) {
        // A missing key and a stored 0 both read back as 0 and cannot be told apart.
        return pref.getInt(key, 0);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public void setShared_Booleen(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Boolean getShared_Booleen(String key) {
        // Absent keys read as false, so a flag that was never set behaves like one set to false.
        return pref.getBoolean(key, false);
    }

    public HashMap<String, Integer> mDiffrentRoadSideds;




    public void movetoactivtywithfinish(Class classname) {
        Intent intent = new Intent(_context.getApplicationContext(), classname);
        // CLEAR_TASK works only together with NEW_TASK: the target becomes the root of a fresh
        // task and all activities already on the back stack are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _context.startActivity(intent);
    }

    /**
     * Adds no flags, so the caller stays on the back stack beneath the new screen.
     */
    public void movetoactivtywithoutfinish(Class classname) {
        Intent intent = new Intent(_context.getApplicationContext(), classname);
        _context.startActivity(intent);
    }

    public void showToast(String message) {
        Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
    }

    // Keys for Shared preference
    public static final String IS_ALREADY_LOGIN = "IS_ALREADY_LOGIN";
    /**
     * These keys are meant for the generic setShared_ and getShared_ methods; the named accessors
     * below use their own literal keys.
     */
    public static final String API_KEY = "API_KEY";
    public static final String USERID = "USERID";
    public static final String CUSTOMER_NAME = "CUSTOMER_NAME";
    public static final String CUSTOMER_MOBILE_NUMBER = "CUSTOMER_MOBILE_NUMBER";
    public static final String PhoneNumber = "PhoneNumber";
    public static final String EMAIL_ID = "EMAIL_ID";
    public static final String Whether_Trader = "Whether_Trader";
    public static final String Whether_Vendor_Customer = "Whether_Vendor_Customer";
    public static final String IS_BASIC_SIGNUP_COMPLETE = "IS_BASIC_SIGNUP_COMPLETE";
    public static final String Trader_Order_Type = "Trader_Order_Type";
    public static final String IS_NAME_AVAILABLE = "IS_NAME_AVAILABLE";
    public static final String User_Image_Available = "User_Image_Available";
    public static final String Choose_Contact_Type = "Choose_Contact_Type";
    public static final String Whether_Contacts_Sync = "Whether_Contacts_Sync";
    public static final String Whether_Ordered_Customer = "Whether_Ordered_Customer";
    public static final String Whether_Referral = "Whether_Referral";
    public static final String Whether_App_Purpose_Available = "Whether_App_Purpose_Available";
    public static final String Whether_Referral_Information_Submitted = "Whether_Referral_Information_Submitted";
    public static final String MAIN_ORDER_RETRY_WINDOW_SLOT_TIME = "MAIN_ORDER_RETRY_WINDOW_SLOT_TIME";
    public static final String INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST = "INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST";
    public static final String MainOrderID = "MainOrderID";
    public static final String PostID = "PostID";
    public static final String INSTANT_DRIVER_REQUEST_ACCEPTED_TIME = "INSTANT_DRIVER_REQUEST_ACCEPTED_TIME";


    public String getInstantOrderRequestID() {
        // Defaults to an empty string rather than null, unlike getShared_String.
        return pref.getString("InstantOrderRequestID", "");
    }

    public void setInstantOrderRequestID(String instantOrderRequestID) {
        editor.putString("InstantOrderRequestID", instantOrderRequestID);
        // apply updates the in-memory values at once and writes to disk in the background,
        // reporting no success or failure.
        editor.apply();
    }

    public void setPubnubUserUID(String pubnubUserUUID) {
        editor.putString("UUID", pubnubUserUUID);
        editor.apply();
    }

    public String getPubnubUserUID() {
        return pref.getString("UUID", "");
    }

    public void setRazorpayKeyID(String razorpayKeyID) {
        editor.putString("RazorpayKeyID", razorpayKeyID);
        editor.apply();
    }

    public String getRazorpayKeyID() {
        return pref.getString("RazorpayKeyID", "");
    }

    public void setPubnubPublishKey(String pubnubPublishKey) {
        editor.putString("PUBNUB_PUBLISH_KEY", pubnubPublishKey);
        editor.apply();
    }

    public String getPubnubPublishKey() {
        return pref.getString("PUBNUB_PUBLISH_KEY", "");
    }

    public void setPubnubSubscribeKey(String pubnubSubscribeKey) {
        editor.putString("PUBNUB_SUBSCRIBE_KEY", pubnubSubscribeKey);
        editor.apply();
    }

    public String getPubnubSubscribeKey() {
        return pref.getString("PUBNUB_SUBSCRIBE_KEY", "");
    }

    public void setPresenceChannel(String presenceChannel) {
        editor.putString("PRESENCE_CHANNEL", presenceChannel);
        editor.apply();
    }

    public String getPresenceChannel() {
        return pref.getString("PRESENCE_CHANNEL", "");
    }

    public void setListenerChannel(String listenerChannel) {
        editor.putString("LISTENER_CHANNEL", listenerChannel);
        editor.apply();
    }

    public String getListenerChannel() {
        return pref.getString("LISTENER_CHANNEL", "");
    }

    public void setServerChannel(String serverChannel) {
        editor.putString("SERVER_CHANNEL", serverChannel);
        editor.apply();
    }

    public String getServerChannel() {
        return pref.getString("SERVER_CHANNEL", "");
    }

    public void setDriverChannel(String driverChannel) {
        editor.putString("DRIVER_CHANNEL", driverChannel);
        editor.apply();
    }

    public String getDriverChannel() {
        return pref.getString("DRIVER_CHANNEL", "");
    }

    public void setPasChannel(String passengerChannel) {
        editor.putString("PASSENGER_CHANNEL", passengerChannel);
        editor.apply();
    }

    public String getPasChannel() {
        return pref.getString("PASSENGER_CHANNEL", "");
    }

    public void setIsPubnubSubscribed(boolean isPubnubSubscribed) {
        editor.putBoolean("IS_PUBNUB_SUBSCRIBED", isPubnubSubscribed);
        editor.apply();
    }

    public boolean getIsPubnubSubscribed() {
        // Defaults to false until the setter has been called at least once.
        return pref.getBoolean("IS_PUBNUB_SUBSCRIBED", false);
    }

    public void setMinimumWeight(int MinimumWeight) {
        editor.putInt("MINIMUM_WEIGHT", MinimumWeight);
        editor.apply();
    }

    public int getMinimumWeight() {
        // Reads 0 when no minimum has been stored.
        return pref.getInt("MINIMUM_WEIGHT", 0);
    }

    public void setMaximumWeight(int MaximumWeight) {
        editor.putInt("MAXIMUM_WEIGHT", MaximumWeight);
        editor.apply();
    }

    public int getMaximumWeight() {
        // Reads 0 when no maximum has been stored, so a caller comparing against this range sees 0
        // to 0 before it is set.
        return pref.getInt("MAXIMUM_WEIGHT", 0);
    }
}
