/*
 * Shows the user's profile screen. init binds the views, sends their clicks to onClick and posts a
 * profile fetch through the shared Volley queue. The fetch fills the name, phone and avatar,
 * caches the name and phone in shared preferences, and keeps the returned Data object for the edit
 * and referral actions. onClick opens the sign-up, edit, orders, referral, support and
 * notification screens, and the logout row opens a confirmation dialog whose OK posts a logout
 * call. Coming back from the sign-up or edit screen runs onActivityResult, which fetches the
 * profile again, so the header shows the server's latest values.
 */
package com.syvatix.octopus.fragment.users;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.trader.NotificationListActivity;
import com.syvatix.octopus.activities.trader.WebViewActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.OrdersHistoryActivity;
import com.syvatix.octopus.activities.users.ShareReferralCodeActivity;
import com.syvatix.octopus.activities.users.UserBasicSignupActivity;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult. They
     * must differ from each other, because they are used as case labels in the same switch.
     */
    public static final int SIGN_PROFILE_REQUEST = 100;
    public static final int EDIT_PROFILE_REQUEST = 200;
    LinearLayout layoutSupport, layoutReferAndEarn,layoutNotifications,
            layoutOrdersHistory, layoutOffers,layout_logout;
    ImageView imgBackButton,imgEditProfile,imgLogout;
    MediumTextView txtUserName, txtPhoneNumber;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;
    Button buttonSignUp;
    AlertDialog alertDialog;
    CircleImageView profile_image;
    private TextView txtOK;
    private TextView txtcancel;
    AlertDialog.Builder dialogBuilder;
    /**
     * The Data object from the last successful profile fetch. It is null until a fetch succeeds,
     * and onClick reads it for the edit screen's JSON extra and the referral phone number.
     */
    JSONObject Data;
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }
    /**
     * Elapsed-realtime stamp of the last accepted click. It starts at 0, so the first click after
     * boot-time plus one second is always accepted.
     */
    private long mLastClickTime = 0;
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate( R.layout.fragment_profile, container, false );
        init(view);
        return view;
    }

    /**
     * Binds the layout's views, makes this fragment their click listener and starts the profile
     * fetch. Because it runs from onCreateView, the profile is fetched again whenever the view is
     * recreated, such as when the user comes back to this tab.
     */
    private void init( View view ) {
        mCommonMethods=new CommonMethods( getActivity() );
        mAllsharedPreference=new Allsharedpreference( getContext() );
        layoutSupport=(LinearLayout) view.findViewById( R.id.layoutSupport );
        layoutReferAndEarn=(LinearLayout) view.findViewById( R.id.layoutReferAndEarn );
        layoutNotifications=(LinearLayout) view.findViewById( R.id.layoutNotifications );
        layoutOrdersHistory=(LinearLayout) view.findViewById( R.id.layoutOrdersHistory );
        layoutOffers=(LinearLayout) view.findViewById( R.id.layoutOffers );
        imgBackButton=( ImageView ) view.findViewById( R.id.imgBackButton );
        imgLogout=( ImageView ) view.findViewById( R.id.imgLogout );
        txtUserName=( MediumTextView ) view.findViewById( R.id.txtUserName );
        txtPhoneNumber=(MediumTextView ) view.findViewById( R.id.txtPhoneNumber );
        profile_image=( CircleImageView ) view.findViewById(R.id.profile_image);
        layout_logout=( LinearLayout ) view.findViewById( R.id.layout_logout );
        buttonSignUp=(Button) view.findViewById( R.id.buttonSignUp );
        imgEditProfile=( ImageView ) view.findViewById( R.id.imgEditProfile );
        
        imgBackButton.setOnClickListener( this );
        imgEditProfile.setOnClickListener( this );
        layoutSupport.setOnClickListener( this );
        buttonSignUp.setOnClickListener( this );
        layoutOffers.setOnClickListener( this );
        layoutReferAndEarn.setOnClickListener( this );
        layoutOrdersHistory.setOnClickListener( this );
        imgLogout.setOnClickListener( this );
        layout_logout.setOnClickListener( this );
        imgEditProfile.setOnClickListener( this );
        layoutNotifications.setOnClickListener( this );
        getUserProfileDetails();
    }
    /**
     * Builds and shows the logout confirmation from the logout_screen layout. Cancel only
     * dismisses the dialog; OK hands control to userLogoutServerCall, which decides from the
     * server's answer whether to leave for the login screen.
     */
    private void popup() {
        dialogBuilder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the dialog supplies its own container once setView
        // is called.
        View dialogView = getLayoutInflater().inflate(R.layout.logout_screen, null);
        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.show();

        txtcancel = dialogView.findViewById(R.id.txtcancel);
        txtOK = dialogView.findViewById(R.id.txtok);

        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userLogoutServerCall();
            }
        });
        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Posts the logout form and handles the JSON answer. On success it clears the stored login
     * flags and starts the login screen in a fresh task. On failure it either treats the session
     * as expired or shows the server's message.
     */
    private void userLogoutServerCall() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.shop.example/app/Customer_Logout", new Response.Listener<String>() {

            @Override
            public void onResponse( String response) {
                Log.v( "doctorslist", "Roles Response: " + response );
                try {
                    JSONObject jsonObj = new JSONObject( response );
                    Boolean aBoolean = jsonObj.getBoolean( "success" );
                    if (aBoolean) {
                        // The extras object is read but its value is not used. If the key is
                        // missing, getJSONObject throws, the catch only logs, and the flags below
                        // are not cleared.
                        jsonObj.getJSONObject( "extras" );
                        // These two flags are the only preferences this method changes; API_KEY,
                        // USERID and SessionID stay stored.
                        mAllsharedPreference.setShared_Booleen("IS_ALREADY_LOGIN",false);
                        mAllsharedPreference.setShared_Booleen("IS_NAME_AVAILABLE",false);
                        // The tab may have been left before the answer came; the user is logged
                        // out all the same.
                        if (!isAdded()) {
                            return;
                        }
                        Intent in = new Intent( getActivity(), LoginScreenActivity.class );
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so Back on the login screen cannot return here.
                        in.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                        startActivity( in );
                    } else {
                        Log.v( "responce", "erro4" );
                        // This check comes before extras is read, because every outcome of the
                        // failure branch needs a live context for a toast, an alert or the login
                        // screen.
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject jsonObject = jsonObj.getJSONObject( "extras" );
                        // msg is an integer code. A value of 5 or 6 is treated as an expired
                        // session and restarts at login. Any other value indexes
                        // AllVariables.ApiMessages for the alert text, so msg 3, for example,
                        // shows ApiMessages[3].
                        int messagechild = jsonObject.getInt("msg");
                        if (messagechild==6||messagechild==5){
                            Toast.makeText(getContext(),"Session Expired",Toast.LENGTH_SHORT).show();
                            Intent in = new Intent( getActivity(), LoginScreenActivity.class );
                            in.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP );
                            startActivity( in );
                            getActivity().finish();
                        }else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[messagechild]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v( "responcedf", e.toString() );
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse( VolleyError error ) {
                // Volley delivers errors on the main thread, possibly after the fragment has been
                // detached. getActivity() would then be null, so the toast is skipped.
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body. Volley calls getParams when it builds the
                // body, so the values are read from preferences at send time, not when the request
                // object is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue( strReq, "req_login" );
    }
    /**
     * Fetches the profile and fills the header. If basic information exists, the name comes from
     * the server and the edit icon is shown. If it does not, the name cached in CUSTOMER_NAME is
     * shown and the sign-up button replaces the edit icon.
     */
    private void getUserProfileDetails() {
        StringRequest strReq = new StringRequest( Request.Method.POST,
                "https://api.shop.example/app/Fetch_User_Profile_Information", new Response.Listener<String>() {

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
                         // Stored in the field for onClick. Each successful fetch replaces it,
                         // including the fetch that runs after returning from sign-up or edit.
                         Data = jsonObject.getJSONObject("Data");

                        if (Data.getBoolean("User_Basic_Information_Available")) {
                            imgEditProfile.setVisibility( View.VISIBLE );
                            // Overwriting CUSTOMER_NAME here means the else branch of a later
                            // fetch shows the last name this screen received from the server.
                            mAllsharedPreference.setShared_String("CUSTOMER_NAME",Data.getString("Name"));
                            buttonSignUp.setVisibility(View.GONE);
                            txtUserName.setText(Data.getString("Name"));
                        }else {
                            txtUserName.setText(mAllsharedPreference.getShared_String("CUSTOMER_NAME"));
                            imgEditProfile.setVisibility( View.GONE );
                            buttonSignUp.setVisibility(View.VISIBLE);
                        }
                        // PhoneNumber is read in both branches. If it is absent, the JSONException
                        // skips the rest of the block, so the avatar is not loaded either.
                        txtPhoneNumber.setText(Data.getString("PhoneNumber"));
                        mAllsharedPreference.setShared_String("PhoneNumber",Data.getString("PhoneNumber"));
                        // The avatar is loaded only when this flag is true. Otherwise
                        // profile_image keeps what the layout or an earlier load put there.
                        if (Data.getBoolean("User_Image_Available")) {
                            JSONObject mObject=Data.getJSONObject("User_Image_Data");
                            // getContext() is non-null here because isAdded() was checked at the
                            // top of onResponse.
                            Glide.with(getContext()).load(mObject.getString("Image250")).into(profile_image);
                        }
                    } else {
                        Log.v( "responce", "erro4" );
                        JSONObject jsonObject = jsonObj.getJSONObject( "extras" );
                        int messagechild = jsonObject.getInt("msg");
                        if (messagechild==6||messagechild==5){
                            Toast.makeText(getContext(),"Session Expired",Toast.LENGTH_SHORT).show();
                            Intent in = new Intent( getActivity(), LoginScreenActivity.class );
                            in.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP );
                            startActivity( in );
                            getActivity().finish();
                        }else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[messagechild]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v( "responcedf", e.toString() );
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse( VolleyError error ) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue( strReq, "req_login" );
    }
    /**
     * Sends clicks from the views registered in init to their actions by view id. The debounce is
     * checked first, so a dropped click has no effect at all.
     */
    @Override
    public void onClick( View view ) {
        //mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // Only accepted clicks move the stamp. Taps at 0, 600 and 1200 ms give two actions: the
        // tap at 600 is dropped, and the tap at 1200 is measured from 0.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch ( view.getId() ) {
            case R.id.imgEditProfile:
                // IS_BASIC_SIGNUP_COMPLETE picks the mode. When it is set, UserBasicSignupActivity
                // opens for editing, with the profile JSON and indicator 1, under
                // EDIT_PROFILE_REQUEST. When it is not set, the screen opens as a first sign-up
                // with isProfile true, the same as the buttonSignUp case.
                if(mAllsharedPreference.getShared_Booleen("IS_BASIC_SIGNUP_COMPLETE")){
                    Bundle bundleEditProfile = new Bundle();
                    // Data.toString() serialises the last fetched profile, so the edit screen
                    // starts from the server's values rather than from the text shown on screen.
                    bundleEditProfile.putString("jsonData",Data.toString());
                    bundleEditProfile.putInt("indicator",1);
                    Intent intent = new Intent( getActivity(), UserBasicSignupActivity.class );
                    intent.putExtras( bundleEditProfile );
                    startActivityForResult( intent,EDIT_PROFILE_REQUEST );
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putBoolean( "isProfile",true );
                    Intent intent = new Intent( getActivity(), UserBasicSignupActivity.class );
                    intent.putExtras( bundle );
                    startActivityForResult( intent,SIGN_PROFILE_REQUEST );
                }
                break;
            case R.id.buttonSignUp:
                Bundle bundle = new Bundle();
                bundle.putBoolean( "isProfile",true );
                Intent intent = new Intent( getActivity(), UserBasicSignupActivity.class );
                intent.putExtras( bundle );
                startActivityForResult( intent,SIGN_PROFILE_REQUEST );
                break;
            case R.id.layoutOrdersHistory:
                mCommonMethods.movetoactivtywithoutfinish( OrdersHistoryActivity.class );
                break;
            case R.id.layoutReferAndEarn:
                Intent inReferEarn = new Intent( getActivity(), ShareReferralCodeActivity.class );
                Bundle bundleReferEarn = new Bundle();
                // Without a loaded profile, or on a JSONException, the referral screen still opens,
                // only without the PhoneNumber extra (it then shows the number saved at login).
                try {
                    if (Data != null) {
                        bundleReferEarn.putString("PhoneNumber",Data.getString("PhoneNumber"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                inReferEarn.putExtras(bundleReferEarn);
                startActivity( inReferEarn );
                break;
            case R.id.layoutSupport:
                Intent in = new Intent( getActivity(), WebViewActivity.class );
                Bundle bundleSupport = new Bundle();
                // The Indicator extra tells WebViewActivity what to show. This screen always
                // passes 1.
                bundleSupport.putInt("Indicator",1);
                in.putExtras( bundleSupport );
                startActivity( in );
                break;
            case R.id.imgBackButton:
                // Back is passed to the host activity, which handles it as it would the system
                // back key.
                getActivity().onBackPressed();
                break;
            case R.id.layoutNotifications:
                startActivity( new Intent(getActivity(), NotificationListActivity.class) );
                break;
            case R.id.layout_logout:
                popup();
                break;
        }
    }

    public interface onBottomSheetItemSelect {
        void onItemSelect( int key );
    }

    /**
     * Both request codes fetch the profile again whatever resultCode is, so even a cancelled
     * sign-up or edit reloads the header. Other request codes are ignored.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        switch (requestCode) {
            case SIGN_PROFILE_REQUEST:
                getUserProfileDetails();
                break;
            case EDIT_PROFILE_REQUEST:
                getUserProfileDetails();
                break;
        }
    }
}
