/*
 * Loads the user's points balance and transaction history once, when the screen opens, and lists
 * them. onCreate sets up the views in init and then posts the request. The reply sets the balance
 * text and turns each transaction into a TraderLedgerPojo in albumList, the list
 * TraderLedgerAdapter was built on. The screen only displays data and returns no result, so Back
 * simply goes back to the caller. A failed reply either sends the user to log in again or shows
 * the server's message.
 */
package com.syvatix.octopus.activities.users;

import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.adapters.traders.TraderLedgerAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.TraderLedgerPojo;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The points ledger of the confirm-order screen: the user's point balance and the points earned
 * (type 1, credited) and spent (type 2, debited), shown through TraderLedgerAdapter.
 */
public class RedeemOctopusPointsActivity extends AppCompatActivity {

    ImageView imgBackButton;
    TextView txtTotalPoints;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayout layoutEmpty;
    TraderLedgerAdapter mAdapter;
    /**
     * Shared with mAdapter and filled in place by the reply, then announced with
     * notifyDataSetChanged.
     */
    List<TraderLedgerPojo> albumList = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    CommonMethods commonMethods;
    private Allsharedpreference prefs;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_octopus_points);
        init();
        // Must follow init, because the reply handlers use the views and the adapter set up there.
        getDataFromServer();
    }

    private void init() {
        mContext = getApplicationContext();
        commonMethods = new CommonMethods(this);
        prefs = new Allsharedpreference(mContext);
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        txtTotalPoints = (TextView) findViewById(R.id.txtTotalPoints);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        layoutEmpty = (LinearLayout) findViewById(R.id.layoutEmpty);

        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // The adapter gets only the application context and the list, with no listener, so rows
        // carry no actions on this screen.
        mAdapter = new TraderLedgerAdapter(mContext, albumList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void getDataFromServer() {
        // Called only from onCreate, so the list is still empty on its one call; clearing keeps a
        // later call from appending to old rows.
        albumList.clear();
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // While the request runs, only the spinner is visible.
        layoutEmpty.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.parcel-points.example/app/List_All_Octopus_Points_Transactions", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject extras = jsonObject.getJSONObject("extras");
                        // Total_Points is shown as sent, with a suffix, so 120 becomes "120
                        // Points"; getString also turns a numeric value into text.
                        txtTotalPoints.setText(extras.getString("Total_Points") + " Points");
                        JSONArray jsonArray = extras.getJSONArray("Data");
                        progressBar.setVisibility(View.GONE);
                        // An empty Data array shows the empty view in place of the list; the
                        // balance above has already been set.
                        if (jsonArray.length() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            layoutEmpty.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            layoutEmpty.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The text of created_at before the first T goes to Utility.getDate,
                            // and Points stays text. A missing field, or a Transaction_Type that
                            // is not a number, throws and jumps to the catch.
                            JSONObject jo = jsonArray.getJSONObject(i);
                            // Transaction_Type 1 is credited (earned), 2 debited (redeemed).
                            albumList.add(new TraderLedgerPojo(
                                    Utility.getDate(jo.getString("created_at").split("T")[0]),
                                    jo.getString("Description"),
                                    jo.getString("Points"),
                                    jo.getInt("Transaction_Type")));
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.v("responce", "erro4");
                        progressBar.setVisibility(View.GONE);
                        int msg_indicator = jsonObject.getJSONObject("extras").getInt("msg");
                        // msg 5 and 6 are treated as an expired session: the task is emptied and
                        // the login screen starts alone, with no action, so it asks for the number
                        // again.
                        if (msg_indicator == 6 || msg_indicator == 5) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent logout = new Intent(getApplicationContext(), LoginScreenActivity.class);
                            logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(logout);
                            finish();
                        } else {
                            // Any other msg value is an index into AllVariables.ApiMessages for
                            // the alert text.
                            commonMethods.showalert(AllVariables.ApiMessages[msg_indicator]);
                        }
                    }
                } catch (JSONException e1) {
                    // Invalid JSON or a missing field only hides the spinner; the balance may
                    // already show while the list and the empty view keep the visibility they had.
                    Log.v("responcedf", e1.toString());
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses all end here with the same
                // toast.
                progressBar.setVisibility(View.GONE);
                commonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The stored session values are read when Volley builds the request body.
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                // Only the first twenty transactions are requested; older ones are not fetched on
                // this screen.
                params.put("skip", "0");
                params.put("limit", "20");
                return params;
            }
        };
        // A 100000 ms timeout, 100 seconds per try, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }
}
