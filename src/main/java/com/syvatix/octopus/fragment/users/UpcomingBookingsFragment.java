/*
 * Lists the user's upcoming main orders. Each onResume posts the stored ApiKey, USERID and
 * SessionID, with skip 0 and limit 20, through the app's Volley queue. The reply's Data array is
 * parsed row by row with parseMainOrderRow into albumList, which backs a MainOrderHistoryAdapter.
 * The adapter reports payment taps back to doPayment, which opens AddOrderDetailsActivity with
 * that row's raw JSON. init must run in onCreateView before any request, because the response
 * handlers use the views, adapter, prefs and commonMethods it sets. Reply codes 5 and 6 in
 * extras.msg clear the task and open the login screen.
 */
package com.syvatix.octopus.fragment.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.card.MaterialCardView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.adapters.traders.MainOrderHistoryAdapter;
import com.syvatix.octopus.application.AppController;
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
 * Passed to the adapter as its onPaymentClicked listener, so doPayment runs for any row the
 * adapter reports.
 */
public class UpcomingBookingsFragment extends Fragment implements MainOrderHistoryAdapter.onPaymentClicked {
    RecyclerView recycler_view;
    MainOrderHistoryAdapter mAdapter;
    /**
     * The adapter's backing list. The response handler clears and refills this same instance and
     * never replaces it, so the adapter built in init always sees the current rows.
     */
    List<MainOrderHistoryPojo> albumList = new ArrayList<>();
    /**
     * Gives the API_KEY, USERID and SessionID sent with each request, and receives the
     * Trader_Order_Type that doPayment writes.
     */
    private Allsharedpreference prefs;
    private Context mContext;
    LinearLayoutManager mLayoutManager;
    CommonMethods commonMethods;
    String latitude, longitude;
    ProgressBar progressBar;
    LinearLayout layoutEmpty;
    MaterialCardView cardViewOne;

    /**
     * Host Activity, cast in onAttach.
     */
    onPaymentClick onPaymentClick;

    public UpcomingBookingsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upcoming_bookings, container, false);
        // onResume comes after onCreateView in the fragment lifecycle, so getDataFromServer finds
        // these fields already set.
        init(view);
        return view;
    }


    /**
     * Finds the views and sets up the list with a vertical LinearLayoutManager and default item
     * animations. The adapter is built over albumList, with the int argument 1 and this fragment
     * as its listener. mContext is assigned before prefs because the preference helper is built
     * from it.
     */
    private void init(View view) {
        commonMethods = new CommonMethods(getActivity());
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        mContext = getActivity();
        prefs = new Allsharedpreference(mContext);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        layoutEmpty = (LinearLayout) view.findViewById(R.id.layoutEmpty);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter keeps albumList itself, so later clear and add calls on that list only need
        // notifyDataSetChanged to become visible.
        mAdapter = new MainOrderHistoryAdapter(getActivity(), albumList, 1, this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);

    }


    /**
     * One row of the main-order lists (List_All_Upcoming_Main_Orders, and the order history's
     * past orders), with the server's Time of that response.
     */
    public static MainOrderHistoryPojo parseMainOrderRow(JSONObject jo, String currentTime) throws JSONException {
        MainOrderHistoryPojo ts = new MainOrderHistoryPojo();
        // The whole row JSON is kept because doPayment forwards it unchanged
        // to AddOrderDetailsActivity (and a past order's row goes to its details screen).
        ts.setTotalJsonObject(jo);

        // No opt* fallbacks are used, so a row is all-or-nothing: the pojo is returned only if
        // every key below parses.
        ts.setMainOrderID(jo.getString("MainOrderID"));
        // currentTime is the reply-level extras Time, so every row of one response carries the
        // same value.
        ts.setCurrentTime(currentTime);
        ts.setMain_Order_Number(jo.getString("Main_Order_Number"));
        ts.setMain_Order_Status(jo.getInt("Main_Order_Status"));
        ts.setNo_Of_Orders(jo.getInt("No_Of_Orders"));
        ts.setPayment_Type(jo.getInt("Payment_Type"));
        ts.setService_Type(jo.getInt("Service_Type"));
        ts.setSub_Trip_Type(jo.getInt("Sub_Trip_Type"));
        ts.setTotal_Distance(jo.getString("Total_Distance"));
        ts.setTotal_Final_Delivery_Price(jo.getString("Total_Final_Delivery_Price"));
        // The JSON key Total_Delivery_Duration_Minutes feeds the Total_Duration_Minutes setter.
        ts.setTotal_Duration_Minutes(jo.getString("Total_Delivery_Duration_Minutes"));
        ts.setTotal_Package_Volume_Weight(jo.getString("Total_Package_Volume_Weight"));
        ts.setSub_Trip_Type(jo.getInt("Sub_Trip_Type"));
        ts.setTotal_Distance(jo.getString("Total_Distance"));
        ts.setOrder_Type(jo.getInt("Order_Type"));
        ts.setMain_Order_Placed_Time(jo.getString("Main_Order_Placed_Time"));
        ts.setCollection_Type(jo.getInt("Collection_Type"));
        // These flags come through getBoolean, which accepts a JSON boolean or the strings true
        // and false.
        ts.setWhether_Can_Cancelled(jo.getBoolean("Whether_Can_Cancelled"));
        ts.setWhether_Can_Repayment(jo.getBoolean("Whether_Can_Repayment"));
        ts.setWhether_Can_Tracked(jo.getBoolean("Whether_Can_Tracked"));
        return ts;
    }

    /**
     * Shows the spinner before the asynchronous POST. A response with success true empties the list
     * before filling it, so two requests in flight do not both add their rows. The adapter is
     * notified after such a response, also when a row fails to parse.
     */
    private void getDataFromServer() {
        // The list is hidden while loading, so rows from the previous onResume stay out of view
        // until the reply chooses between the list and the empty layout.
        progressBar.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.delivery-app.example/app/List_All_Upcoming_Main_Orders", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A success value of false goes to the error branch. A missing success key
                    // throws into the catch.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("extras");
                        // Time and Data are both read before albumList.clear(). A reply lacking
                        // either one throws into the catch with the previous rows still in the
                        // list.
                        String current_timestamp = jsonObject1.getString("Time");
                        JSONArray jsonArray = jsonObject1.getJSONArray("Data");
                        albumList.clear();
                        // Visibility is chosen from the array length before any row is parsed. For
                        // example, if Data has 3 rows and row 0 fails, the list is shown empty
                        // rather than layoutEmpty.
                        if (jsonArray.length() == 0) {
                            progressBar.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.GONE);
                            layoutEmpty.setVisibility(View.VISIBLE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            recycler_view.setVisibility(View.VISIBLE);
                            layoutEmpty.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            // getString, getInt and getBoolean throw JSONException for a missing
                            // or mistyped key. That ends the loop in the catch below, which shows
                            // the earlier rows.
                            MainOrderHistoryPojo ts = parseMainOrderRow(jo, current_timestamp);
                            albumList.add(ts);

                        }

                        // Runs once, after the whole loop. On the parse-failure path, the catch
                        // does the same notify.
                        mAdapter.notifyDataSetChanged();


                    } else {
                        Log.v("responce", "erro4");
                        progressBar.setVisibility(View.GONE);
                        // extras.msg is an index. Values 5 and 6 are treated as an expired session
                        // and force a logout. Any other value selects the alert text from
                        // AllVariables.ApiMessages.
                        int msg_indicator = jsonObject.getJSONObject("extras").getInt("msg");
                        if (msg_indicator == 6 || msg_indicator == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent logout = new Intent(getActivity(), LoginScreenActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so
                            // Back from the login screen cannot return here. finish() also closes
                            // the current Activity.
                            logout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(logout);
                            getActivity().finish();
                        } else {
                            commonMethods.showalert(AllVariables.ApiMessages[msg_indicator]);
                        }
                    }


                } catch (JSONException e1) {
                    // A parse failure is logged; the spinner is hidden and rows parsed so far shown.
                    Log.v("responcedf", e1.toString());
                    // If the throw came before the visibility branch, recycler_view keeps the GONE
                    // it was given at the start of the request.
                    progressBar.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach guard as in onResponse.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Every Volley error, including timeouts and non-success HTTP statuses, gets this
                // one message.
                commonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                // Always asks for the first page: skip 0 with limit 20.
                params.put("skip", "0");
                params.put("limit", "20");
                return params;
            }

        };
        // Uses a 100000 ms initial timeout, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the list after the user returns from
        // AddOrderDetailsActivity or any other screen.
        getDataFromServer();
    }


    /**
     * Callback that the host Activity must implement, since onAttach casts to it.
     */
    public interface onPaymentClick {
        void onPaymentClick(MainOrderHistoryPojo mainOrderHistoryPojo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host Activity that does not implement onPaymentClick makes this cast throw
        // ClassCastException when the fragment attaches.
        onPaymentClick = (onPaymentClick) (context);
    }

    @Override
    public void doPayment(MainOrderHistoryPojo mainOrderHistoryPojo) {
        try {
            prefs.setShared_Int("Trader_Order_Type", mainOrderHistoryPojo.getSub_Trip_Type());
            Intent ip = new Intent(getActivity(), AddOrderDetailsActivity.class);
            Bundle b = new Bundle();
            b.putString("MainOrderDetails", mainOrderHistoryPojo.getTotalJsonObject().toString());
            b.putInt("Indicator", 2);
            ip.putExtras(b);
            startActivity(ip);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
