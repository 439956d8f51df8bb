/*
 * Fetches the user's notifications from the server once when the screen opens and lists them, or
 * shows an empty-state layout when there are none. init binds the views, attaches
 * NotificationsAdapter to albumListAddresses and calls getNotifications. The Volley callback fills
 * that shared list and notifies the adapter. Server error codes 5 and 6 clear the task and open
 * the login screen, and other codes show an alert text.
 */
package com.syvatix.octopus.activities.trader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.adapters.NotificationsAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.NotifcationPojo;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListActivity extends AppCompatActivity {
    ImageView imgBackButton;
    RecyclerView recycler_view;
    LinearLayout layoutEmpty;
    NotificationsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Shared with mAdapter. It is cleared before the request and filled in the response callback.
     */
    List<NotifcationPojo> albumListAddresses = new ArrayList<>();
    ProgressBar progressBar;
    Allsharedpreference mAllsharedpreference;
    CommonMethods mCommonmethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        init();
   }

    private void init()
    {
        imgBackButton = (ImageView)findViewById(R.id.imgBackButton);
        recycler_view = (RecyclerView)findViewById(R.id.recycler_view);
        layoutEmpty = (LinearLayout)findViewById(R.id.layoutEmpty);
  // Supplies the API key, user id and session id that getParams posts.
  mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        mCommonmethods = new CommonMethods(this);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter gets the activity itself as its context, not the application context.
        mAdapter = new NotificationsAdapter(NotificationListActivity.this,albumListAddresses);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs last so the adapter and all views exist before the callbacks use them.
        getNotifications();
    }

    private void getNotifications() {
        // Hides the empty-state layout while loading, so a previous empty result does not show
        // under the spinner.
        albumListAddresses.clear();
        layoutEmpty.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String tag_string_req = "req_login";
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.parcel-service.example/app/List_All_User_Notifications",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("doctorslist", "Roles Response: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getBoolean("success"))
                            {
                                // The spinner is hidden as soon as a successful response arrives,
                                // before the items are parsed.
                                progressBar.setVisibility(View.GONE);
                                JSONObject jObj_extras = jsonObject.getJSONObject("extras");
                                JSONArray data_array = jObj_extras.getJSONArray("Data");
                                // Zero notifications show layoutEmpty. The loop then adds nothing,
                                // and notifyDataSetChanged redraws an empty list.
                                if(data_array.length() == 0)
                                {
                                    layoutEmpty.setVisibility(View.VISIBLE);
                                }
                                else
                                    layoutEmpty.setVisibility(View.GONE);

                                for (int i = 0; i < data_array.length(); i++) {
                                    JSONObject object = data_array.getJSONObject(i);

                                    NotifcationPojo pojo = new NotifcationPojo();
                                    // getString throws when any of the three keys is missing,
                                    // which stops parsing at that item. Entries already added stay
                                    // in the list but the adapter is not notified.
                                    pojo.setNotificationTitle(object.getString("NotificationTitle"));
                                    pojo.setNotificationBody(object.getString("NotificationBody"));
                                    pojo.setNotificationID(object.getString("NotificationID"));
                                    albumListAddresses.add(pojo);
                                }

                                mAdapter.notifyDataSetChanged();
                            }
                            else
                            {
                                Log.v("responce","erro4");
                                progressBar.setVisibility(View.GONE);
                                JSONObject jsonObject_error = jsonObject.getJSONObject("extras");
                                // Codes 5 and 6 mean the session ended. Any other code indexes
                                // AllVariables.ApiMessages for the alert text.
                                int errormessage = jsonObject_error.getInt("msg");
                                if(errormessage == 6 || errormessage == 5)
                                {

                                    Toast.makeText(getApplicationContext(),"Session Expired",Toast.LENGTH_SHORT).show();
                                    Intent mIntent = new Intent(NotificationListActivity.this, LoginScreenActivity.class);
                                    // NEW_TASK with CLEAR_TASK removes this screen and the back
                                    // stack, so Back cannot return here after the session ends.
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mIntent);
                                    finish();
                                }
                                else
                                    mCommonmethods.showalert(AllVariables.ApiMessages[errormessage]);
                            }
                        }catch (JSONException  e)
                        {
                            // A parse error stops the spinner and tells the user.
                            Log.v("responcedf",e.toString());
                            progressBar.setVisibility(View.GONE);
                            mCommonmethods.showToast("Something went wrong, please try again");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        mCommonmethods.showToast("No Internet Connection please try again");
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                map.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                map.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                // Only the first 10 notifications are requested, and no later page is fetched.
                map.put("skip", "0");
                map.put("limit", "10");
                return map;
            }
        };

        // Each attempt may wait up to 100000 ms, with Volley's default retry count and backoff.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest, tag_string_req);
    }

}
