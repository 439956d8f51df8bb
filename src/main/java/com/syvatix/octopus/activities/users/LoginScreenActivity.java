package com.syvatix.octopus.activities.users;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.trader.AddReferralCodeActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: logs the user in with a 10-digit phone number and stores the session, the profile
 * flags, the PubNub keys and channels and the limits that the other screens read. A user without
 * basic information or app purpose goes on to UserBasicSignupActivity (it resumes at the missing
 * step), a signed-up one without a submitted referral to AddReferralCodeActivity, the others to
 * TraderBottomNavigationView.
 * Only the launcher intent (action MAIN) skips the form when a login is stored; the session-expiry
 * and logout starts carry no action, so they always ask for the number again.
 */
public class LoginScreenActivity extends AppCompatActivity {

    EditText editTextPhoneNumber;
    Button buttonLogin;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedpreference;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonMethods = new CommonMethods(LoginScreenActivity.this);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());

        if (Intent.ACTION_MAIN.equals(getIntent().getAction())
                && mAllsharedpreference.getShared_Booleen("IS_ALREADY_LOGIN")) {
            openHomeScreen();
            return;
        }
        // Reached after a session expiry, a logout or with no stored login: the stored login no
        // longer counts, so a later start from the launcher asks for the number too.
        mAllsharedpreference.setShared_Booleen("IS_ALREADY_LOGIN", false);

        setContentView(R.layout.activity_login_screen);
        init();
    }

    private void init() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        editTextPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumber);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = editTextPhoneNumber.getText().toString().trim();
                // Exactly 10 digits, as the other phone fields of the app; anything else is
                // refused here and nothing is sent.
                if (phoneNumber.length() == 10 && TextUtils.isDigitsOnly(phoneNumber)) {
                    mCommonMethods.hideSoftKeyboard();
                    loginUser(phoneNumber);
                } else {
                    editTextPhoneNumber.setError("Please enter a valid 10 digit phone number");
                }
            }
        });
    }

    private void loginUser(final String strPhoneNumber) {
        pDialog.setTitle("Loading....");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.parcel-login.example/app/Customer_Login", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("responced", "Login Response: " + response);
                pDialog.hide();
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject extras = jObj.getJSONObject("extras");
                    if (jObj.getBoolean("success")) {
                        boolean basicInformationAvailable = extras.getBoolean("User_Basic_Information_Available");
                        boolean appPurposeAvailable = extras.getBoolean("Whether_App_Purpose_Available");
                        boolean referralSubmitted = extras.getBoolean("Whether_Referral_Information_Submitted");

                        mAllsharedpreference.setShared_String("API_KEY", extras.getString("ApiKey"));
                        mAllsharedpreference.setShared_String("USERID", extras.getString("USERID"));
                        mAllsharedpreference.setShared_String("SessionID", extras.getString("SessionID"));
                        mAllsharedpreference.setShared_String("PhoneNumber", extras.getString("PhoneNumber"));
                        mAllsharedpreference.setShared_String("CUSTOMER_NAME", extras.getString("Name"));
                        mAllsharedpreference.setShared_Booleen("IS_BASIC_SIGNUP_COMPLETE", basicInformationAvailable);
                        mAllsharedpreference.setShared_Booleen("Whether_App_Purpose_Available", appPurposeAvailable);
                        mAllsharedpreference.setShared_Booleen("Whether_Referral_Information_Submitted", referralSubmitted);
                        mAllsharedpreference.setPubnubPublishKey(extras.getString("PubNub_Publish_Key"));
                        mAllsharedpreference.setPubnubSubscribeKey(extras.getString("PubNub_Subscribe_Key"));
                        mAllsharedpreference.setPresenceChannel(extras.getString("Presence_Channel"));
                        mAllsharedpreference.setListenerChannel(extras.getString("Listener_Channel"));
                        // Seconds, read by the order forms and the slot screen.
                        mAllsharedpreference.setShared_Int("INSTANT_DRIVER_ACCEPTANCE_TIME_NEW_REQUEST",
                                extras.getInt("Instant_Driver_Acceptance_Time"));
                        mAllsharedpreference.setShared_Int("MAIN_ORDER_RETRY_WINDOW_SLOT_TIME",
                                extras.getInt("Main_Order_Retry_Window_Slot_Time"));
                        // Kilograms: the size of the weight pickers.
                        mAllsharedpreference.setMaximumWeight(extras.getInt("Maximum_Weight"));
                        // Set last, so a reply missing a key above leaves the user logged out.
                        mAllsharedpreference.setShared_Booleen("IS_ALREADY_LOGIN", true);

                        if (!basicInformationAvailable || !appPurposeAvailable) {
                            openNextScreen(UserBasicSignupActivity.class);
                        } else if (!referralSubmitted) {
                            openNextScreen(AddReferralCodeActivity.class);
                        } else {
                            openHomeScreen();
                        }
                    } else {
                        Log.v("responce", "erro4");
                        mCommonMethods.showalert(AllVariables.ApiMessages[extras.getInt("msg")]);
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PhoneNumber", strPhoneNumber);
                // Volley refuses a null value, and a device may give no id.
                String deviceID = mCommonMethods.getDeviceID();
                params.put("DeviceID", deviceID == null ? "" : deviceID);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    private void openHomeScreen() {
        openNextScreen(TraderBottomNavigationView.class);
    }

    /**
     * Starts the next screen in a fresh task: a session-expiry start leaves the old screens below
     * this one, and they must not come back with Back.
     */
    private void openNextScreen(Class nextScreen) {
        Intent intent = new Intent(getApplicationContext(), nextScreen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }
}
