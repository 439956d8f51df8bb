/*
 * Shows the user's orders in two tabs on one screen. The Upcoming tab is an
 * UpcomingBookingsFragment placed in frameUpcoming when the activity is first created. The Past
 * tab is a RecyclerView that this activity fills itself, posting to the completed-orders endpoint
 * each time the tab is tapped. Tapping a tab label only swaps colours and visibility, so the
 * hidden tab keeps its state. Payment requests from the upcoming fragment arrive through
 * onPaymentClick and open the order form, and Back is redirected to the home screen instead of to
 * whatever lies below.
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
import android.widget.FrameLayout;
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
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.adapters.traders.MainOrderHistoryAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.fragment.users.UpcomingBookingsFragment;
import com.syvatix.octopus.pojos.MainOrderHistoryPojo;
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

/**
 * The user's orders: the "Upcoming" tab hosts UpcomingBookingsFragment, the "Past" tab lists the
 * completed orders (MainOrderHistoryAdapter indicator 2, so a row opens the details with reorder).
 * Often started as the only screen of its task, so Back leads home.
 */
public class OrdersHistoryActivity extends AppCompatActivity implements UpcomingBookingsFragment.onPaymentClick {

    ImageView imgBackButton;
    TextView txtUpcoming, txtPast;
    FrameLayout frameUpcoming;
    /**
     * layoutPast is the whole Past tab and is hidden while Upcoming is shown; layoutEmptyPast
     * takes the list's place when the reply has no rows.
     */
    LinearLayout layoutPast, layoutEmptyPast;
    RecyclerView recyclerViewPast;
    ProgressBar progressBarPast;
    MainOrderHistoryAdapter mAdapter;
    /**
     * The same list object the adapter was built on; it is cleared and refilled in place, never
     * replaced.
     */
    List<MainOrderHistoryPojo> albumList = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    CommonMethods commonMethods;
    private Allsharedpreference prefs;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_history);
        init();
        // When the activity is recreated, the fragment manager restores the fragment it already
        // holds, so adding another here would put a second copy in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameUpcoming, new UpcomingBookingsFragment())
                    .commit();
        }
    }

    private void init() {
        mContext = getApplicationContext();
        commonMethods = new CommonMethods(this);
        prefs = new Allsharedpreference(mContext);
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        txtUpcoming = (TextView) findViewById(R.id.txtUpcoming);
        txtPast = (TextView) findViewById(R.id.txtPast);
        frameUpcoming = (FrameLayout) findViewById(R.id.frameUpcoming);
        layoutPast = (LinearLayout) findViewById(R.id.layoutPast);
        layoutEmptyPast = (LinearLayout) findViewById(R.id.layoutEmptyPast);
        recyclerViewPast = (RecyclerView) findViewById(R.id.recyclerViewPast);
        progressBarPast = (ProgressBar) findViewById(R.id.progressBarPast);

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Indicator 2: past rows, no pay button, so no payment listener is needed. The row tap
        // starts an activity, so the adapter gets this activity as its context.
        mAdapter = new MainOrderHistoryAdapter(this, albumList, 2);
        recyclerViewPast.setLayoutManager(mLayoutManager);
        recyclerViewPast.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPast.setAdapter(mAdapter);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only colours and visibility change; the fragment keeps running while hidden and this tap
        // does not reload it.
        txtUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtUpcoming.setTextColor(getResources().getColor(R.color.colorAccent));
                txtPast.setTextColor(getResources().getColor(R.color.black));
                frameUpcoming.setVisibility(View.VISIBLE);
                layoutPast.setVisibility(View.GONE);
            }
        });

        // The past orders are fetched each time their tab is opened.
        txtPast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtPast.setTextColor(getResources().getColor(R.color.colorAccent));
                txtUpcoming.setTextColor(getResources().getColor(R.color.black));
                frameUpcoming.setVisibility(View.GONE);
                layoutPast.setVisibility(View.VISIBLE);
                getPastOrdersFromServer();
            }
        });
    }

    /**
     * Same row shape and parsing as UpcomingBookingsFragment's List_All_Upcoming_Main_Orders.
     */
    private void getPastOrdersFromServer() {
        albumList.clear();
        // Announced at once, so the old rows are gone from the adapter before the list is hidden
        // and the new request runs.
        mAdapter.notifyDataSetChanged();
        progressBarPast.setVisibility(View.VISIBLE);
        recyclerViewPast.setVisibility(View.GONE);
        // While loading, only the spinner is visible; the reply then chooses between the list and
        // the empty view.
        layoutEmptyPast.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.delivery-app.example/app/List_All_Completed_Main_Orders", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("extras");
                        // optString, so a reply without Time does not throw; the same value is
                        // passed to the parser for every row.
                        String current_timestamp = jsonObject1.optString("Time");
                        JSONArray jsonArray = jsonObject1.getJSONArray("Data");
                        // With zero rows the empty view replaces the list; otherwise the list is
                        // shown before the rows are added, and the adapter is told after the loop.
                        if (jsonArray.length() == 0) {
                            progressBarPast.setVisibility(View.GONE);
                            recyclerViewPast.setVisibility(View.GONE);
                            layoutEmptyPast.setVisibility(View.VISIBLE);
                        } else {
                            progressBarPast.setVisibility(View.GONE);
                            recyclerViewPast.setVisibility(View.VISIBLE);
                            layoutEmptyPast.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            // Each row goes through the fragment's shared parser with the reply's
                            // Time. A row it cannot read throws JSONException, which skips the
                            // notifyDataSetChanged below.
                            MainOrderHistoryPojo ts = UpcomingBookingsFragment.parseMainOrderRow(jo, current_timestamp);
                            albumList.add(ts);
                        }

                        mAdapter.notifyDataSetChanged();

                    } else {
                        Log.v("responce", "erro4");
                        progressBarPast.setVisibility(View.GONE);
                        int msg_indicator = jsonObject.getJSONObject("extras").getInt("msg");
                        // msg 5 and 6 are treated as an expired session: NEW_TASK with CLEAR_TASK
                        // empties the task and leaves the login screen alone in it, and because
                        // the intent has no action, the login form is shown instead of the stored
                        // login being reused.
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
                    // Invalid JSON or a missing field lands here. Only the spinner is hidden; the
                    // list and the empty view keep whatever visibility they had when the exception
                    // was thrown.
                    Log.v("responcedf", e1.toString());
                    progressBarPast.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses hide the spinner and show a
                // toast; the list and the empty view stay hidden.
                progressBarPast.setVisibility(View.GONE);
                commonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The stored session values go with the request; Volley reads them when it builds
                // the body, not when the request is created.
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                // Only the first ten completed orders are requested; this screen has no paging.
                params.put("skip", "0");
                params.put("limit", "10");
                return params;
            }
        };
        // A 100000 ms timeout, 100 seconds per try, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Pay for an unpaid upcoming order: the order form opens prefilled from the row
     * ("MainOrderDetails", Indicator 2), with the row's trip type as Trader_Order_Type, as
     * UpcomingBookingsFragment.doPayment does.
     */
    @Override
    public void onPaymentClick(MainOrderHistoryPojo mainOrderHistoryPojo) {
        // Stored before the form starts, so the order type is already in the preferences when
        // AddOrderDetailsActivity opens. The row's full JSON travels in the bundle as text.
        prefs.setShared_Int("Trader_Order_Type", mainOrderHistoryPojo.getSub_Trip_Type());
        Intent ip = new Intent(OrdersHistoryActivity.this, AddOrderDetailsActivity.class);
        Bundle b = new Bundle();
        b.putString("MainOrderDetails", mainOrderHistoryPojo.getTotalJsonObject().toString());
        b.putInt("Indicator", 2);
        ip.putExtras(b);
        startActivity(ip);
    }

    /**
     * Back goes home, whether or not home is still below this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(OrdersHistoryActivity.this, TraderBottomNavigationView.class);
        // CLEAR_TOP removes every screen above an existing home screen in this task, and
        // SINGLE_TOP lets that instance take the intent without being recreated. If there is no
        // home screen, a new one starts on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Still needed when no home screen existed: CLEAR_TOP then clears nothing, and without
        // finish this screen would stay below the new home screen.
        finish();
    }
}
