/*
 * Loads one help post from the backend as soon as the screen opens and renders its HTML
 * description in a WebView. The post is chosen by the "PostID" already in shared preferences and
 * is sent with the stored API key, user id and session id. Failures show a message, and session
 * codes 5 and 6 send the user back to login with a cleared task.
 */
package com.syvatix.octopus.activities.trader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpWebViewActivity extends AppCompatActivity {
    WebView webView;
    CommonMethods mCommonMethods;
    private ProgressDialog pDialog;
    Context mContext;
    Allsharedpreference mAllsharedpreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_web_view);

        mCommonMethods = new CommonMethods(HelpWebViewActivity.this);
        webView = (WebView) findViewById(R.id.webView);
        mContext = getApplicationContext();
        pDialog = new ProgressDialog(this);
        // Cancelable, so back closes the spinner while the request keeps running and can still
        // fill the WebView later.
        pDialog.setCancelable(true);
        mAllsharedpreference = new Allsharedpreference(mContext);
        showWebViewHelpList();
    }

    private void showWebViewHelpList() {
        pDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.backend.example/app/Fetch_Help_Post_in_Details", new Response.Listener<String>() {


            @Override
            public void onResponse(String s) {
                Log.v("doctorslist", "Roles Response: " + s.toString());
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getBoolean("success") == true) {

                        JSONObject extrasObject = object.getJSONObject("extras");
                        JSONObject dataObject = extrasObject.getJSONObject("Data");
                        String PostID = dataObject.getString("PostID");
                        String Post_Title = dataObject.getString("Post_Title");
                        String Post_Information = dataObject.getString("Post_Information");
                        String Post_Description = dataObject.getString("Post_Description");
                        // With a null base URL, relative links and resources in the HTML have no
                        // site to resolve against. The string is rendered as UTF-8 HTML.
                        webView.loadDataWithBaseURL(null, Post_Description, "text/html", "UTF-8", null);
                        pDialog.hide();
                    } else {
                        Log.v("responce", "erro4");
                        pDialog.hide();
                        JSONObject extrasObject = object.getJSONObject("extras");
                        // The numeric code picks the reaction. 130 asks for a date of birth, and 5
                        // or 6 means the session expired. Any other value indexes
                        // AllVariables.ApiMessages, so 2 shows ApiMessages[2].
                        int message = extrasObject.getInt("msg");
                        if (message == 130)
                            Toast.makeText(getApplicationContext(), "Please update date of birth to avail offer", Toast.LENGTH_SHORT).show();
                        else if (message == 6 || message == 5) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else
                            mCommonMethods.showalert(AllVariables.ApiMessages[message]);

                    }

                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    pDialog.hide();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every Volley error, including server error statuses, gives the same
                // no-connection toast, and the WebView stays empty.
                pDialog.hide();
                mCommonMethods.showToast("No Internet Connection please try again");

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("PostID", mAllsharedpreference.getShared_String("PostID"));

                return params;
            }
        };

        // No retry policy is set, so Volley's default applies: a 2500 ms timeout with one retry.
        AppController.getInstance().addToRequestQueue(request, "req_login");

    }

    @Override
    protected void onDestroy() {
        // The dialog is only hidden on the way; its window goes with the screen.
        pDialog.dismiss();
        super.onDestroy();
    }


}
