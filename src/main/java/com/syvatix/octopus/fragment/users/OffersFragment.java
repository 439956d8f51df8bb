/*
 * Lets the user pick a discount while an order is being placed. init reads the latitude and
 * longitude arguments and binds the list, and then getDataFromServer posts them with the stored
 * credentials and fills albumList with the offers returned. When a row is tapped,
 * OffersListAdapter calls onOfferSelected, which hands the offer straight to the target fragment's
 * onActivityResult and then pops this fragment off the back stack. The back image pops without any
 * result, so the target hears nothing. Session codes 5 and 6 send the user to the login screen,
 * and other failures show an alert or a toast.
 */
package com.syvatix.octopus.fragment.users;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.adapters.traders.OffersListAdapter;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.OffersPojo;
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
 * Offer picker laid over an order summary: lists the offers valid at the "latitude"/"longitude"
 * arguments, as ListAllOffersActivity does, and hands the chosen one back to the target fragment
 * as the OffersPojo extra "OfferCode" with RESULT_OK, then pops itself.
 */
public class OffersFragment extends Fragment implements OffersListAdapter.OfferSelectionListener {

    ImageView imgBackButton;
    RecyclerView recycler_view;
    OffersListAdapter mAdapter;
    List<OffersPojo> albumList = new ArrayList<>();
    ProgressBar progressBar;
    LinearLayoutManager mLayoutManager;
    CommonMethods commonMethods;
    private Allsharedpreference prefs;
    private Context mContext;
    /**
     * These are kept as the strings given in the arguments and sent unchanged as lat and lng. They
     * stay null when there is no bundle or no such key.
     */
    String latitude, longitude;

    public OffersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        init(view);
        getDataFromServer();
        return view;
    }

    private void init(View view) {
        mContext = getActivity();
        commonMethods = new CommonMethods(getActivity());
        prefs = new Allsharedpreference(mContext);
        imgBackButton = (ImageView) view.findViewById(R.id.imgBackButton);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // The caller must set these arguments before adding the fragment. They are read only once,
        // here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            latitude = bundle.getString("latitude");
            longitude = bundle.getString("longitude");
        }

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // This fragment is passed as the adapter's OfferSelectionListener, so a tapped row ends up
        // in onOfferSelected.
        mAdapter = new OffersListAdapter(mContext, albumList, this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This pops without calling the target fragment, which leaves the order's offer
                // unchanged.
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Precondition: the fragment that showed this one must have called setTargetFragment. The
     * request code given there is the one passed back.
     */
    @Override
    public void onOfferSelected(OffersPojo pojo) {
        // The intent is never started; it only carries the offer to the target fragment.
        Intent intent = new Intent();
        intent.putExtra("OfferCode", pojo);
        // The target's onActivityResult is called directly rather than through the activity, so
        // the target has the offer, with RESULT_OK, before this fragment leaves.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        // This removes the top back-stack entry, so this fragment must have been added with
        // addToBackStack for the pop to dismiss it.
        getFragmentManager().popBackStack();
    }

    private void getDataFromServer() {
        albumList.clear();
        progressBar.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);
        // The host here is replaced with api_base_url when the request is sent, so only the path
        // matters.
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://api.parcel-service.example/app/List_All_Available_Discounts", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONArray data_array = jsonObject.getJSONObject("extras").getJSONArray("Data");
                        progressBar.setVisibility(View.GONE);
                        // Unlike the help list, no empty layout is shown here. The list stays
                        // hidden and a toast says so.
                        if (data_array.length() == 0) {
                            recycler_view.setVisibility(View.GONE);
                            Toast.makeText(mContext, "Offers are not available", Toast.LENGTH_SHORT).show();
                        } else {
                            recycler_view.setVisibility(View.VISIBLE);
                        }
                        // Each offer needs DiscountID, Discount_Code, Discount_Percentage, a
                        // boolean Status and End_Date, or JSONException ends the parse. An
                        // End_Date without a "T" is kept whole, because split then returns the
                        // whole string as its only element.
                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject object = data_array.getJSONObject(i);
                            OffersPojo pojo = new OffersPojo();
                            pojo.setDiscountID(object.getString("DiscountID"));
                            pojo.setOfferCode(object.getString("Discount_Code"));
                            pojo.setOfferPercentage(object.getString("Discount_Percentage"));
                            pojo.setOfferStatus(object.getBoolean("Status"));
                            // "YYYY-MM-DDThh:mm:ss" is shown as "YYYY-MM-DD".
                            pojo.setOfferValidDate(object.getString("End_Date").split("T")[0]);
                            albumList.add(pojo);
                        }
                        // The adapter is redrawn once, after all offers are added, including when
                        // there are none.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.v("responce", "erro4");
                        progressBar.setVisibility(View.GONE);
                        // The server's msg is used as an index into AllVariables.ApiMessages,
                        // except for 5 and 6, which end the session.
                        int errormessage = jsonObject.getJSONObject("extras").getInt("msg");
                        if (errormessage == 6 || errormessage == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(getActivity(), LoginScreenActivity.class);
                            // The login screen starts in a new task and the existing one is
                            // cleared, so the order flow cannot be reached by back.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mIntent);
                            getActivity().finish();
                        } else {
                            commonMethods.showalert(AllVariables.ApiMessages[errormessage]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                // Any network, timeout or HTTP-status error gets the same toast and leaves the
                // list hidden.
                progressBar.setVisibility(View.GONE);
                commonMethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("ApiKey", prefs.getShared_String("API_KEY"));
                map.put("USERID", prefs.getShared_String("USERID"));
                map.put("SessionID", prefs.getShared_String("SessionID"));
                // The server filters offers by this location. A null coordinate is put into the
                // map as it is.
                map.put("lat", latitude);
                map.put("lng", longitude);
                map.put("skip", "0");
                // Only the first 10 offers are requested, and no further page is fetched.
                map.put("limit", "10");
                return map;
            }
        };
        // This sets a 100 second initial timeout per attempt, with Volley's default retries and
        // backoff.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This shares the "req_login" tag with HelpFragment's request.
        AppController.getInstance().addToRequestQueue(postRequest, "req_login");
    }
}
