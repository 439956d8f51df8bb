/*
 * Collects an optional referral phone number and records it with the server before opening the
 * trader home screen. Add checks for exactly ten characters, asks the server to validate the
 * number, and on success sends a second request that stores it; Skip sends only the store request
 * with the referral flag false. Both requests post the API key, user id and session id from shared
 * preferences through the app's Volley queue and share one progress dialog. On failure they show a
 * server message, a parse-error toast or a network toast.
 */
package com.syvatix.octopus.activities.trader;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReferralCodeActivity extends AppCompatActivity {
    ImageView imageViewBack;
    Allsharedpreference mAllsharedpreference;
    CommonMethods mCommonmethods;
    /**
     * One dialog is reused by both requests; its title is changed per request before it is shown.
     */
    private ProgressDialog pDialog;
    MediumTextView txtSkip;
    TextInputEditText editTextReferralNumber;
    Button buttonAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_referral_code);
        init();
    }

    private void init() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        mCommonmethods = new CommonMethods(this);
        editTextReferralNumber = (TextInputEditText) findViewById(R.id.editTextReferralNumber);
        editTextReferralNumber.requestFocus();
        txtSkip = findViewById(R.id.txtSkip);
        buttonAdd = findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ReferralNumber = editTextReferralNumber.getText().toString();
                // Only the length is checked here: a 10-character entry goes to the server,
                // anything else marks the field with an error and sends no request.
                if (ReferralNumber.length() == 10) {
                    validateReferralNumber(ReferralNumber);
                } else {
                    pDialog.dismiss();
                    editTextReferralNumber.setError("Phone number is invalid");
                }
            }
        });
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping records on the server that no referral was given and still leads to the
                // home screen on success.
                setReferralNumber("", false);
            }
        });
    }

    /**
     * Step one of adding: the server decides whether the number is acceptable, and only a success
     * response goes on to setReferralNumber with the referral flag set.
     */
    private void validateReferralNumber(final String strPhoneNumber) {
        pDialog.setTitle("Loading....");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.service.example/app/Validate_Referral_Phone_Number", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden as soon as any response arrives, before the body is parsed.
                pDialog.hide();
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        setReferralNumber(strPhoneNumber, true);
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        // On failure the server's extras.msg is a numeric string used as an index
                        // into AllVariables.ApiMessages to pick the alert text; for example "3"
                        // shows ApiMessages[3].
                        JSONObject jsonObjectExtras = jsonObject.getJSONObject("extras");
                        String Messagecode = jsonObjectExtras.getString("msg");
                        int status = Integer.parseInt(Messagecode);
                        mCommonmethods.showalert(AllVariables.ApiMessages[status]);

                    }
                } catch (JSONException e) {
                    // A response that is not the expected JSON hides the dialog and says so.
                    pDialog.hide();
                    mCommonmethods.showToast("Something went wrong, please try again");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                pDialog.hide();
                mCommonmethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form-encoded POST body when the request runs.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("PhoneNumber", strPhoneNumber);
                return params;
            }

        };
        // Each attempt may wait up to 100000 ms (100 s) before timing out, with Volley's default
        // retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Stores the referral choice: with Whether_Referral true the validated number is sent, with
     * false no number is sent at all. Both outcomes finish this screen and open
     * TraderBottomNavigationView on success, but only a stored referral shows a confirmation and
     * sets the "Whether_Referral_Information_Submitted" preference.
     */
    private void setReferralNumber(final String strPhoneNumber, final boolean Whether_Referral) {
        pDialog.setTitle("Please Wait....");
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.service.example/app/Update_Referral_Phone_Number", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                Log.v("responced", "Login Response: " + response.toString());
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        pDialog.hide();
                        if (Whether_Referral) {
                            Toast.makeText(AddReferralCodeActivity.this, "Referral code added successfully", Toast.LENGTH_SHORT).show();
                            // The saved flag records that referral information was submitted; it
                            // is set only when a number was stored, not on skip.
                            mAllsharedpreference.setShared_Booleen("Whether_Referral_Information_Submitted", true);
                            mCommonmethods.movetoactivtywithfinish(TraderBottomNavigationView.class);
                        } else {
                            mCommonmethods.movetoactivtywithfinish(TraderBottomNavigationView.class);
                        }

                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        // Same error handling as validation: the numeric msg selects the alert
                        // text from ApiMessages.
                        JSONObject jsonObjectExtras = jsonObject.getJSONObject("extras");
                        String Messagecode = jsonObjectExtras.getString("msg");
                        int status = Integer.parseInt(Messagecode);
                        mCommonmethods.showalert(AllVariables.ApiMessages[status]);

                    }
                } catch (JSONException e) {
                    pDialog.hide();
                    mCommonmethods.showToast("Something went wrong, please try again");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("respomcedrt", error.toString());
                pDialog.hide();
                mCommonmethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                // String.valueOf sends the flag as the text "true" or "false".
                params.put("Whether_Referral", String.valueOf(Whether_Referral));
                if (Whether_Referral) {
                    params.put("PhoneNumber", strPhoneNumber);
                }
                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

}
