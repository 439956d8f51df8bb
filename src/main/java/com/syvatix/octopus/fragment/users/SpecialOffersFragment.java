/*
 * Lists special offers in a vertical RecyclerView. init builds the adapter around albumList and
 * posts one request for the first page of offers. The response turns each item into an OffersPojo,
 * appends it to albumList and notifies the adapter, while the progress bar and list visibility
 * follow the request's state. The adapter calls back into onOfferSelected, which copies the chosen
 * offer code to the clipboard. A failure answer with msg 5 or 6 sends the user to a fresh login
 * screen; any other code shows an alert.
 */
package com.syvatix.octopus.fragment.users;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.adapters.SpecialOffersAdapter;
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

public class SpecialOffersFragment extends Fragment implements SpecialOffersAdapter.OfferSelectionListener {

    RecyclerView recycler_view;
    SpecialOffersAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * The same list object is passed to the adapter in init and is refilled in place by
     * getDataFromServer, never replaced, so notifyDataSetChanged is enough to show new items.
     */
    List<OffersPojo> albumList = new ArrayList<>();
    private Context mContext;
    private Allsharedpreference prefs;
    String latitude,longitude;
    ProgressBar progressBar;
    CommonMethods commonMethods;
    ImageView imgBackButton;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_special_offers, container, false );
        init(view);
        return view;
    }

    private void init( View view ) {
        commonMethods = new CommonMethods(getActivity());
        imgBackButton=( ImageView ) view.findViewById( R.id.imgBackButton );
        recycler_view=( RecyclerView ) view.findViewById( R.id.recycler_view );
        // The activity captured when the view is created. prefs and the toast in onOfferSelected
        // both use it.
        mContext = getActivity();
        prefs = new Allsharedpreference(mContext);
        progressBar=(ProgressBar) view.findViewById( R.id.progressBar );
        mLayoutManager = new LinearLayoutManager( getActivity(), LinearLayoutManager.VERTICAL, false );
        // Passing this as the selection listener is what routes a tap on an offer to
        // onOfferSelected.
        mAdapter = new SpecialOffersAdapter( getActivity(), albumList,this );
        recycler_view.setLayoutManager( mLayoutManager );
        recycler_view.setItemAnimator( new DefaultItemAnimator() );
        recycler_view.setAdapter( mAdapter );
        imgBackButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                getActivity().onBackPressed();
            }
        } );
        getDataFromServer();
    }
    /**
     * Requests the offer list and shows the progress bar in place of the list until an answer
     * comes. Every path past the isAdded check hides the progress bar again: success, a failure
     * answer, a parse error and a network error.
     */
    private void getDataFromServer() {
        // Cleared before the request, but the adapter is not notified until the response is read.
        albumList.clear();
        progressBar.setVisibility( View.VISIBLE );
        recycler_view.setVisibility( View.GONE );

        StringRequest strReq = new StringRequest( Request.Method.POST,
                "https://api.shop.example/app/List_All_Special_Offers_with_Filter", new Response.Listener<String>() {

            @Override
            public void onResponse( String response ) {
                Log.v( "doctorslist", "Roles Response: " + response );
                // The tab may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject( response );
                    Boolean aBoolean = jsonObj.getBoolean( "success" );
                    if (aBoolean) {
                        JSONObject jsonObject = jsonObj.getJSONObject( "extras" );
                        JSONArray jsonArray = jsonObject.getJSONArray( "Data" );
                        // An empty Data array leaves the list hidden too, so the screen shows
                        // neither a spinner nor any rows.
                        if (jsonArray.length() == 0) {
                            progressBar.setVisibility( View.GONE );
                            recycler_view.setVisibility( View.GONE );
                        } else {
                            progressBar.setVisibility( View.GONE );
                            recycler_view.setVisibility( View.VISIBLE );
                        }
                        // A missing key in any item throws and ends the loop; items added before
                        // it stay in albumList and are shown from the catch below.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject( j );
                            JSONObject discountDataObject = jsonObject1.getJSONObject( "DiscountData" );
                            JSONObject imageDataObject = jsonObject1.getJSONObject( "ImageData" );
                            OffersPojo singleItem = new OffersPojo();
                            singleItem.setOfferUrl( imageDataObject.getString( "Image550" ) );
                            singleItem.setDiscountID( discountDataObject.getString( "DiscountID" ) );
                            singleItem.setOfferCode( discountDataObject.getString( "Discount_Code" ) );
                            singleItem.setOfferPercentage( discountDataObject.getString( "Discount_Percentage" ) );
                            singleItem.setOfferStatus( discountDataObject.getBoolean( "Status" ) );
                            // End_Date is cut at the first "T", keeping the date part of a
                            // timestamp: "YYYY-MM-DDThh:mm" becomes "YYYY-MM-DD". A value with no
                            // "T" is kept whole, because split then returns the entire string.
                            singleItem.setOfferValidDate( discountDataObject.getString( "End_Date" ).split( "T" )[0] );
                            albumList.add( singleItem );
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Log.v( "responce", "erro4" );
                        progressBar.setVisibility( View.GONE );
                        JSONObject jsonObject = jsonObj.getJSONObject( "extras" );
                        int messagechild = jsonObject.getInt("msg");
                        // As in the profile screen, msg 5 or 6 restarts at login, clearing the
                        // task and finishing this activity. Any other code takes its alert text
                        // from AllVariables.ApiMessages at that index.
                        if (messagechild==6||messagechild==5){
                            Toast.makeText(getContext(),"Session Expired",Toast.LENGTH_SHORT).show();
                            Intent in = new Intent( getActivity(), LoginScreenActivity.class );
                            in.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP );
                            startActivity( in );
                            getActivity().finish();
                        }else {
                            commonMethods.showalert(AllVariables.ApiMessages[messagechild]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v( "responcedf", e.toString() );
                    progressBar.setVisibility( View.GONE );
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse( VolleyError error ) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility( View.GONE );
                // Every VolleyError, including timeouts and HTTP error statuses, is reported with
                // this same no-connection text.
                commonMethods.showToast( "No Internet Connection please try again" );
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put( "ApiKey", prefs.getShared_String("API_KEY") );
                params.put( "USERID", prefs.getShared_String("USERID") );
                params.put( "SessionID", prefs.getShared_String("SessionID") );
                // skip 0 and limit 10 ask for only the first ten offers. No code here requests any
                // later page.
                params.put( "skip", "0" );
                params.put( "limit", "10" );
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue( strReq, "req_login" );
    }
    @Override
    public void onOfferSelected(OffersPojo singleItem) {
        ClipboardManager clipboard = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Offer Code Copied", singleItem.getOfferCode());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(mContext, "Offer Code Copied to clipboard", Toast.LENGTH_SHORT).show();
    }
}
