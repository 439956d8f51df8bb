/*
 * Shows a bottom sheet where the user gives one star rating, plus optional rating options, for the
 * drivers of an order, and posts them to the server. init reads the driver list, order ID and
 * order number from the fragment arguments, lists the drivers, and wires up the rating bar and the
 * submit button. Each rating change puts in a fresh options adapter and empties selectedRatings,
 * which onSlotSelected then fills as options are ticked. setDriverRating sends one form entry per
 * driver, each with the same stars and the same chosen options, and closes the sheet on success.
 */
package com.syvatix.octopus.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.adapters.MainOrderDriverInfoAdapter;
import com.syvatix.octopus.adapters.traders.ListAllRatingOptionsAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.DriverPojo;
import com.syvatix.octopus.pojos.RatingOptionsPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both the driver list adapter and the rating options adapter, but only the options
 * callback changes any state.
 */
public class RatingBottomSheetFragment extends BottomSheetDialogFragment implements MainOrderDriverInfoAdapter.OnDriverClick, ListAllRatingOptionsAdapter.onSelectListener {

    List<DriverPojo> albumListDriver = new ArrayList<>();
    List<RatingOptionsPojo> positiveRatingPojo = new ArrayList<>();
    List<RatingOptionsPojo> negativeRatingPojo = new ArrayList<>();
    /**
     * Options the user has ticked for the current star value; emptied on every rating change and
     * read when the request body is built.
     */
    List<RatingOptionsPojo> selectedRatings = new ArrayList<>();
    RecyclerView recycler_viewRatingOptions;
    RecyclerView recyclerViewLogs;
    ListAllRatingOptionsAdapter mAdapterPositiveRatingOptions;
    ListAllRatingOptionsAdapter mAdapterNegativeRatingOptions;

    Button buttonRating;
    RegularTextView txtOrderId;


    RatingBar ratingBar;

    private Allsharedpreference prefs;


    MainOrderDriverInfoAdapter mainOrderDriverInfoAdapter;
    private Context mContext;
    CommonMethods commonMethods;

    LinearLayoutManager mLayoutManager;
    LinearLayoutManager mLayoutManager1;


    /**
     * Both are read from the arguments in init: the ID is posted to the server and the number is
     * only shown.
     */
    String MainOrderID, Main_Order_Number;

    public RatingBottomSheetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rating_bottom_sheet, container, false);
        init(view);
        return view;
    }

    /**
     * Must run after the layout is inflated, since it looks views up in it; the arguments must
     * already be set, because args is used without a null check.
     */
    public void init(View view) {

        commonMethods = new CommonMethods(getActivity());
        mContext = getContext();
        prefs = new Allsharedpreference(mContext);

        recyclerViewLogs = view.findViewById(R.id.recyclerViewLogs);
        recycler_viewRatingOptions = view.findViewById(R.id.recycler_viewRatingOptions);
        ratingBar = view.findViewById(R.id.ratingBar);
        buttonRating = view.findViewById(R.id.buttonRating);
        txtOrderId = view.findViewById(R.id.txtOrderId);

        mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);

        Bundle args = getArguments();
        albumListDriver = (List<DriverPojo>) args.getSerializable("driverInfo");
        MainOrderID = args.getString("MainOrderID");
        Main_Order_Number = args.getString("Main_Order_Number");
        txtOrderId.setText(Main_Order_Number);

        mainOrderDriverInfoAdapter = new MainOrderDriverInfoAdapter(mContext, albumListDriver, this, 2);

        recyclerViewLogs.setLayoutManager(mLayoutManager);
        recyclerViewLogs.setItemAnimator(new DefaultItemAnimator());
        recyclerViewLogs.setAdapter(mainOrderDriverInfoAdapter);
        // Turned off so the driver list moves with the sheet instead of scrolling inside it on its
        // own.
        recyclerViewLogs.setNestedScrollingEnabled(false);

        mLayoutManager1 = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recycler_viewRatingOptions.setLayoutManager(mLayoutManager1);
        recycler_viewRatingOptions.setItemAnimator(new DefaultItemAnimator());

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Any rating above zero shows the options and the submit button and drops earlier
                // ticks, because those ticks belonged to the list for the previous star value.
                if (ratingBar.getRating() > 0) {
                    selectedRatings.clear();
                    buttonRating.setVisibility(View.VISIBLE);
                    recycler_viewRatingOptions.setVisibility(View.VISIBLE);
                    // Three stars or more picks the positive options and anything lower the
                    // negative ones; for example 3.0 shows positive and 2.5 shows negative. Both
                    // lists come from the first driver only, so the driver list must hold at least
                    // one entry.
                    if (ratingBar.getRating() >= 3) {

                        List<RatingOptionsPojo> positiveRatings = new ArrayList<>();
                        positiveRatings.addAll(albumListDriver.get(0).getPositiveRatingPojo());
                        ListAllRatingOptionsAdapter lbRatingAdapter = new ListAllRatingOptionsAdapter(mContext, positiveRatings, RatingBottomSheetFragment.this);
                        recycler_viewRatingOptions.setAdapter(lbRatingAdapter);
                        // addAll copies references, not items, so clearing isSelected here resets
                        // the shared option objects and no tick from an earlier pass shows again;
                        // notifyDataSetChanged then redraws the cleared state.
                        for (int i = 0; i < positiveRatings.size(); i++) {
                            positiveRatings.get(i).setSelected(false);
                        }
                        lbRatingAdapter.notifyDataSetChanged();


                    } else {

                        List<RatingOptionsPojo> negativeRatings = new ArrayList<>();
                        negativeRatings.addAll(albumListDriver.get(0).getNegativeRatingPojo());
                        ListAllRatingOptionsAdapter lbRatingAdapter = new ListAllRatingOptionsAdapter(mContext, negativeRatings, RatingBottomSheetFragment.this);
                        recycler_viewRatingOptions.setAdapter(lbRatingAdapter);
                        for (int i = 0; i < negativeRatings.size(); i++) {
                            negativeRatings.get(i).setSelected(false);
                        }
                        lbRatingAdapter.notifyDataSetChanged();
                    }

                } else {
                    // Zero stars hides the options and the submit button, so no rating can be
                    // sent.
                    recycler_viewRatingOptions.setVisibility(View.GONE);
                    buttonRating.setVisibility(View.GONE);
                }
            }
        });

        buttonRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDriverRating();
            }
        });


    }

    /**
     * Posts the rating as a form request through the app-wide Volley queue; the outcome arrives in
     * the callbacks below, not as a return value.
     */
    private void setDriverRating() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.freight-service.example/app/Rate_Main_Order_Drivers", new Response.Listener<String>() {

            @Override
            public void onResponse(String JSONString) {

                Log.v("doctorslist", "Roles Response: " + JSONString);
                // The sheet may have been closed before the answer came.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(JSONString);
                    // A success flag of true shows a toast and closes the sheet; false carries an
                    // error code in extras.msg.
                    boolean responce = jsonObject.getBoolean("success");
                    if (responce) {
                        JSONObject msgOBJ = null;
                        msgOBJ = jsonObject.getJSONObject("extras");
                        Toast.makeText(mContext, "Rating Submitted Successfully", Toast.LENGTH_SHORT).show();
                        RatingBottomSheetFragment.this.dismiss();

                    } else {

                        Log.v("responce", "erro4");
                        JSONObject ErrorObj = jsonObject.getJSONObject("extras");
                        int msg = ErrorObj.getInt("msg");

                        // Codes 5 and 6 end the session: the login screen is opened on a cleared
                        // task and the host activity is finished.
                        if ((msg == 6) || (msg == 5)) {

                            Toast.makeText(getContext(),"Session Expired",Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(), LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();


                        } else {
                            // Other codes index AllVariables.ApiMessages directly, so msg must
                            // fall within that array's bounds.
                            commonMethods.showalert(AllVariables.ApiMessages[msg]);
                        }

                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed is only logged; the sheet stays open and the
                    // user sees no message.
                    Log.v("responcedf", e.toString());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                commonMethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID", prefs.getShared_String("USERID"));
                params.put("SessionID", prefs.getShared_String("SessionID"));
                params.put("MainOrderID", MainOrderID);

                List<String> RatingOptionIDs = new ArrayList<>();

                for (int i = 0; i < selectedRatings.size(); i++) {
                    RatingOptionIDs.add(selectedRatings.get(i).getDriverRatingID());
                }

                // Builds indexed form keys. For example, two drivers, 4 stars and options A and B
                // give [0][DriverID], [0][Rating_Points]=4.0, [0][Remarks]=,
                // [0][Rating_Option_Data][0]=A and [0][Rating_Option_Data][1]=B under
                // All_Driver_Ratings_Data, then the same set again under [1].
                for (int i = 0; i < albumListDriver.size(); i++) {
                    params.put("All_Driver_Ratings_Data[" + i + "][DriverID]", albumListDriver.get(i).getDriverID());
                    // getRating returns a float, so the value is sent with a decimal point, for
                    // example 4.0 rather than 4.
                    params.put("All_Driver_Ratings_Data[" + i + "][Rating_Points]", String.valueOf(ratingBar.getRating()));
                    // The sheet has no field for remarks, so they are left empty.
                    params.put("All_Driver_Ratings_Data[" + i + "][Remarks]", "");
                    for (int j = 0; j < selectedRatings.size(); j++) {
                        params.put("All_Driver_Ratings_Data[" + i + "][Rating_Option_Data][" + j + "]", selectedRatings.get(j).getDriverRatingID());
                    }
                }

                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the tag req_login with the timeout set just above, 100000 ms, and Volley's
        // default retry count and backoff.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Commits with state loss allowed, so showing the sheet after the host has saved its state
        // does not throw; any IllegalStateException that still occurs is logged, and the sheet is
        // then not shown.
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    /**
     * Tapping a driver row does nothing here.
     */
    @Override
    public void onDriverRatingSelected(DriverPojo driverPojo) {

    }

    @Override
    public void onSlotSelected(RatingOptionsPojo ratingOptionsPojo) {
        // The option's isSelected flag is read as already changed for this tap: true adds the
        // option and false removes it, with remove matching by equals.
        if (ratingOptionsPojo.isSelected()) {
            selectedRatings.add(ratingOptionsPojo);
        } else {
            selectedRatings.remove(ratingOptionsPojo);
        }
    }
}
