/*
 * Hosts the trader's main screen, which swaps fragments in one container as bottom-navigation tabs
 * are picked and opens on the order tab. At startup it also posts the stored API key, user ID and
 * session ID to the server. It parses the reply into rating options and the drivers of the first
 * order it returns. If any drivers were found, it opens a rating bottom sheet for them. A failed
 * reply with code 5 or 6 sends the user back to the login screen. Back presses return to the order
 * tab first and ask before leaving from there.
 */
package com.syvatix.octopus.activities.trader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.fragment.HelpFragment;
import com.syvatix.octopus.fragment.RatingBottomSheetFragment;
import com.syvatix.octopus.fragment.trader.NewDashboardFragment;
import com.syvatix.octopus.fragment.trader.TraderOrderSelectionFragment;
import com.syvatix.octopus.fragment.users.ProfileFragment;
import com.syvatix.octopus.fragment.users.SpecialOffersFragment;
import com.syvatix.octopus.pojos.DriverPojo;
import com.syvatix.octopus.pojos.RatingOptionsPojo;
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

public class TraderBottomNavigationView extends AppCompatActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    private TextView mTextMessage;
    private Context mContext;
    private Allsharedpreference prefs;
    CommonMethods mCommonMethods;
    BottomNavigationView navigation;
    /**
     * Elapsed-realtime stamp of the last accepted tab tap; it starts at zero, so the first tap is
     * always accepted.
     */
    private long mLastClickTime = 0;

    /**
     * Drivers parsed from the server reply; a non-empty list after parsing is what triggers the
     * rating sheet.
     */
    ArrayList<DriverPojo> albumListDriver = new ArrayList<>();
    /**
     * Rating options parsed from the reply, appended in server order; every parsed driver is
     * handed these same list objects.
     */
    List<RatingOptionsPojo> positiveRatingPojo = new ArrayList<>();
    List<RatingOptionsPojo> negativeRatingPojo = new ArrayList<>();

    /**
     * Set from the first entry of the reply's Data array; they stay null if that array is empty.
     */
    String MainOrderID,Main_Order_Number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order tab's fragment is loaded before the listener is attached, so this first load
        // does not pass through the click debounce.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trader_bottom_navigation_view);

        navigation = (BottomNavigationView) findViewById(R.id.navigation);

        Fragment fragment = new TraderOrderSelectionFragment();
        loadFragment(fragment);

        navigation.setOnNavigationItemSelectedListener(this);

        mContext = getApplicationContext();
        // prefs must exist before the request is queued, because getParams reads it when Volley
        // sends the request, not when it is built.
        prefs   = new Allsharedpreference(mContext);
        mCommonMethods=new CommonMethods(this);

        getDataFromServer();
    }

    private void loadFragment(Fragment f) {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, f);
        // Allowing state loss lets tab switches commit even after the activity state has been
        // saved, instead of throwing; such a change can be missing after the activity is restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Called only when the reply produced at least one driver. When Data is non-empty, the IDs are
     * assigned before any driver is added, so the sheet normally receives both IDs.
     */
    public void showBottomSheetDialogFragment() {
        RatingBottomSheetFragment bottomSheetFragment = new RatingBottomSheetFragment();

        Bundle bundle = new Bundle();
        // The list goes in as a Serializable, so DriverPojo and its nested rating lists must stay
        // serializable for the bundle to be saved.
        bundle.putSerializable("driverInfo", albumListDriver);
        bundle.putString("MainOrderID",MainOrderID);
        bundle.putString("Main_Order_Number",Main_Order_Number);

        bottomSheetFragment.setArguments(bundle);

        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Taps within one second of the last accepted tap return false, so the tab is not
        // selected. For example, taps at 5000 ms and 5600 ms give 600 < 1000, and the second is
        // rejected. The stamp is not updated on rejection, so a third tap at 6100 ms (1100 after
        // 5000) is accepted.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return false;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        switch (item.getItemId()) {
            case R.id.navigation_order:
                loadFragment(new TraderOrderSelectionFragment());
                return true;
            case R.id.navigation_offers:
                loadFragment(new SpecialOffersFragment());
                return true;
            case R.id.navigation_help:
                loadFragment(new HelpFragment());
                return true;
            case R.id.navigation_profile:
                loadFragment(new ProfileFragment());
                return true;
            case R.id.navigation_redeem_points:
                loadFragment(new NewDashboardFragment());
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // From any other tab, back only switches to the order tab; the exit prompt appears only on
        // the order tab itself.
        if (navigation.getSelectedItemId() == R.id.navigation_order) {

            final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
            // Button roles are swapped: the positive button reads No and only dismisses, while the
            // negative button reads Yes and finishes the activity.
            alertDialogBuilder.setMessage("Are you sure you want to exit")
                    .setCancelable(false)
                    .setPositiveButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });

            android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
            alert.show();

        } else {
            // Selecting the item by id goes through onNavigationItemSelected, so the order
            // fragment is loaded there and the one-second debounce applies to this switch too.
            navigation.setSelectedItemId(R.id.navigation_order);
        }
    }

    private void getDataFromServer() {
        // Posts the session credentials and parses the reply on the main thread through Volley's
        // listeners.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.freight.example/app/List_All_Pending_Unrated_Main_Orders",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.v("doctorslist","Roles Response: "+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A missing success key or a non-boolean value throws JSONException,
                            // which skips everything below it and only logs.
                            if(jsonObject.getBoolean("success"))
                            {
                                JSONObject jsonObjectExtras=jsonObject.getJSONObject("extras");

                                JSONArray jArryPositive = jsonObjectExtras.getJSONArray("Positive_Rating_Options");
                                JSONArray jArryNegative = jsonObjectExtras.getJSONArray("Negative_Rating_Options");

                                // Positive and negative options are parsed by identical loops;
                                // each entry must have all four keys, and RatingLevel must be an
                                // int, or the whole parse stops with the lists partly filled.
                                for (int i=0;i<jArryPositive.length();i++){

                                    RatingOptionsPojo ratingOptionsPojo=new RatingOptionsPojo();

                                    JSONObject jsonObject1=jArryPositive.getJSONObject(i);

                                    ratingOptionsPojo.setCreated_at(jsonObject1.getString("created_at"));
                                    ratingOptionsPojo.setDriverRatingID(jsonObject1.getString("DriverRatingID"));
                                    ratingOptionsPojo.setRating_Question(jsonObject1.getString("Rating_Question"));
                                    ratingOptionsPojo.setRatingLevel(jsonObject1.getInt("RatingLevel"));

                                    positiveRatingPojo.add(ratingOptionsPojo);

                                }

                                for (int i=0;i<jArryNegative.length();i++){

                                    RatingOptionsPojo ratingOptionsPojo=new RatingOptionsPojo();

                                    JSONObject jsonObject1=jArryNegative.getJSONObject(i);

                                    ratingOptionsPojo.setCreated_at(jsonObject1.getString("created_at"));
                                    ratingOptionsPojo.setDriverRatingID(jsonObject1.getString("DriverRatingID"));
                                    ratingOptionsPojo.setRating_Question(jsonObject1.getString("Rating_Question"));
                                    ratingOptionsPojo.setRatingLevel(jsonObject1.getInt("RatingLevel"));

                                    negativeRatingPojo.add(ratingOptionsPojo);

                                }


                                // Only the first element of Data is read; any further orders in
                                // the array are ignored.
                                JSONArray jsonArray_Latest_Order_Data_Extras = jsonObjectExtras.getJSONArray("Data");
                                if (jsonArray_Latest_Order_Data_Extras.length() != 0) {
                                    JSONObject jsonObject1 = jsonArray_Latest_Order_Data_Extras.getJSONObject(0);

                                    JSONArray jArry = jsonObject1.getJSONArray("All_Drivers_Data");

                                    // The IDs are read after All_Drivers_Data, so if that array is
                                    // missing they keep their previous values.
                                    MainOrderID = jsonArray_Latest_Order_Data_Extras.getJSONObject(0).getString("MainOrderID");
                                    Main_Order_Number = jsonArray_Latest_Order_Data_Extras.getJSONObject(0).getString("Main_Order_Number");

                                    if (jArry.length() != 0) {
                                        for (int k = 0; k < jArry.length(); k++) {
                                            DriverPojo driverPojo = new DriverPojo();
                                            JSONObject JSONObj = jArry.getJSONObject(k);

                                            // Every listed key, including the ImageOriginal key
                                            // inside the ImageData object, is required; a driver
                                            // missing one aborts the loop. Drivers already added
                                            // stay in the list, but the sheet is not shown because
                                            // the size check below is skipped.
                                            driverPojo.setDriverID(JSONObj.getString("DriverID"));
                                            driverPojo.setDriver_Name(JSONObj.getString("Driver_Name"));
                                            driverPojo.setDriver_Phone_Number(JSONObj.getString("Driver_Phone_Number"));
                                            driverPojo.setImageAvailable(JSONObj.getBoolean("ImageAvailable"));
                                            driverPojo.setVehicleNumber(JSONObj.getString("VehicleNumber"));

                                            JSONObject jsonObjectImageData = JSONObj.getJSONObject("ImageData");
                                            driverPojo.setImageOriginal(jsonObjectImageData.getString("ImageOriginal"));

                                            // Each driver gets references to the same two option
                                            // lists, not separate copies.
                                            driverPojo.setPositiveRatingPojo(positiveRatingPojo);
                                            driverPojo.setNegativeRatingPojo(negativeRatingPojo);

                                            albumListDriver.add(driverPojo);
                                        }
                                    }
                                }


                                // The sheet opens only when at least one driver was parsed; an
                                // empty Data array or an empty driver array leaves the screen as
                                // is.
                                if(albumListDriver.size()!=0){
                                    showBottomSheetDialogFragment();
                                }

                            }else{
                                Log.v("responce","erro4");
                                JSONObject jsonObject1=jsonObject.getJSONObject("extras");
                                // Codes 5 and 6 clear the task and restart at login. Any other
                                // code is used directly as an index into AllVariables.ApiMessages
                                // to pick the alert text.
                                int msg=jsonObject1.getInt("msg");
                                if(msg==6 || msg==5) {

                                    Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(TraderBottomNavigationView.this, LoginScreenActivity.class);
                                    // The clear-task flags remove this activity and anything below
                                    // it from the stack, so back from login cannot return here;
                                    // finish() also closes this instance.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    mCommonMethods.showalert(AllVariables.ApiMessages[msg]);
                                }

                            }

                        } catch (JSONException e) {
                            Log.v("responcedf", e.toString());
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, including timeouts and error HTTP statuses, shows
                        // this same message, and nothing retries.
                        mCommonMethods.showToast("No Internet Connection please try again");

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The three values are read from shared preferences each time the request builds
                // its body, so they reflect whatever is stored at send time.
                params.put("ApiKey", prefs.getShared_String("API_KEY"));
                params.put("USERID",prefs.getShared_String("USERID"));
                params.put("SessionID",prefs.getShared_String("SessionID"));

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Builds a non-cancelable exit prompt on the given context; both of its buttons only dismiss
     * the dialog.
     */
    public void ShowAlert(Context context) {
        AlertDialog.Builder alertDialogBuilderr = new AlertDialog.Builder(context);

        // set title
        alertDialogBuilderr.setTitle("Octopus");

        // set dialog message
        alertDialogBuilderr.setMessage("Are you sure you want to exit")
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilderr.create();

        // show it
        alertDialog.show();
    }

}
