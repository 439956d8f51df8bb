/*
 * Tracks a delivery order on a Google Map, drawing its route stops and legs and moving the
 * driver's marker as live positions arrive. onCreate wires the views, builds a PubNub client,
 * subscribes to the presence channel and registers a listener. Once the map is ready,
 * orderTrackDetails posts to the tracking service and draws the stops, the legs between them and
 * the driver marker, and fills in the ETA and distance labels. PubNub messages for the driver
 * named in the intent then go through updateUI to animateCar, which slides that marker. updateUI
 * does nothing until a track response has created the marker, and a single extra fetch runs 30
 * seconds after creation.
 */
package com.syvatix.octopus.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map-ready and Google API client callbacks itself, so `this` can be handed both to
 * getMapAsync and to the client builder in buildGoogleApiClient.
 */
public class TrackOrderStatusActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the CALL_PHONE permission prompt; onRequestPermissionsResult matches it to
     * retry the call once access is granted.
     */
    private static final int PERMISSIONS_REQUEST_CALL = 400;
    public static final int PATTERN_DASH_LENGTH_PX = 20;
    public static final int PATTERN_GAP_LENGTH_PX = 20;
    public static final PatternItem DOT = new Dot();
    public static final PatternItem DASH = new Dash(PATTERN_DASH_LENGTH_PX);
    public static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);

    /**
     * Pattern for pending legs: a 20 px gap followed by a 20 px dash, repeated along the line, so
     * dottedPolyLine draws a dashed grey segment.
     */
    public static final List<PatternItem> PATTERN_POLYGON_ALPHA =
            Arrays.asList(GAP, DASH);
    // Google map
    private GoogleMap mMap;

    private CommonMethods mCommonMethods;

    /**
     * Raw Total_Distance string from the track response, parsed as a double only when it is
     * formatted for display.
     */
    String distance;
    /**
     * Either "N Minutes" or the text Utility.convertToHours returns, depending on whether the
     * duration exceeds 60 minutes.
     */
    String eta;
    /**
     * Overwritten for every route stop in the track response, so after the loop it holds the last
     * stop's PhoneNumber; callPhone dials it.
     */
    String driverNumber;
    ImageView imgBackButton;
    /**
     * Read from the intent extras. It is sent with the track request and compared against each
     * PubNub message's DriverID, and it stays null when there are no extras.
     */
    String DriverID;
    CircleImageView imageViewDriver;

    private SupportMapFragment mMapFragment;
    private static final int PERMISSIONS_REQUEST = 100;

    /**
     * Holds the far end of the most recent leg drawn in the route loop.
     */
    LatLng toLatLongs;

    /**
     * Distinct stop positions in route order. The contains check uses LatLng equality, so a stop
     * seen again on a later refresh is not added twice; the list is never cleared.
     */
    public List<LatLng> routeArray = new ArrayList<LatLng>();

    Location mLastLocation;
    /**
     * Driver marker added by the track response. It stays null until then, which is why updateUI
     * checks it before animating.
     */
    Marker mCurrLocationMarker;
    /**
     * Filled by getCurrentLocation from the last EventLogs entry once the Google API client
     * connects.
     */
    double DriverLatitude, DriverLongitude;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Parsed from the "EventLogs" string extra; getCurrentLocation reads its final element.
     */
    private JSONArray EventLogs;
    /**
     * This screen's own client, made by initPubnub in onCreate and shut down in onDestroy.
     */
    private PubNub pubnub;




    MediumTextView txtTime,txtDistance,txtDriverDetails;
    ImageView imgCall;
    TextView txtAddress,txtAddressType;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order_status);
        mCommonMethods = new CommonMethods(this);
        // Must be set before initPubnub, which reads the PubNub keys from these preferences.
        mAllsharedpreference = new Allsharedpreference(getApplicationContext());
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        imgBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called back later and makes the first track request, so nothing is drawn
        // before the map exists.
        mMapFragment.getMapAsync(this);

        txtTime = findViewById(R.id.txtTime);
        txtDistance = findViewById(R.id.txtDistance);
        txtDriverDetails = findViewById(R.id.txtDriverDetails);
        imgCall = findViewById(R.id.imgCall);

        txtAddress = findViewById(R.id.txtAddress);
        txtAddressType = findViewById(R.id.txtAddressType);
        
        // This must run before the subscribe and addListener calls below, which use the pubnub
        // instance it creates.
        initPubnub();



        // If the EventLogs string is not valid JSON, the exception is thrown before DriverID is
        // read, so DriverID also stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                EventLogs =new JSONArray(extras.getString("EventLogs"));
                DriverID = extras.getString("DriverID");
                Log.v("EeventLogs", EventLogs.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Subscribes to the presence channel stored in preferences; any failure is only printed,
        // and the screen carries on without live updates.
        try {
            pubnub.subscribe()
                    .channels(Arrays.asList(mAllsharedpreference.getPresenceChannel())) // subscribe to channels
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only message events are acted on; status and presence callbacks are left empty.
        pubnub.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {

            }

            @Override
            public void message(final PubNub pubnub, final PNMessageResult message) {

                // Posted to the UI thread because the handler changes the map marker and camera.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The payload is turned into a string and reparsed. A missing key, a
                            // non-numeric coordinate or a null DriverID throws inside the try, and
                            // that message is dropped.
                            JSONObject pubnubJsonObject = new JSONObject(String.valueOf(message.getMessage()));
                            Log.v("pubnubMessage", pubnubJsonObject.toString() + "---------------->" + DriverID);
                            String DriverIDs = pubnubJsonObject.getString("DriverID");
                            // Only positions for the driver passed in the intent move the marker;
                            // messages for other drivers on the channel are ignored.
                            if (DriverID.equals(DriverIDs)) {
                                Log.v("JsonObject", pubnubJsonObject.toString());
                                updateUI(pubnubJsonObject.getDouble("Latitude"), pubnubJsonObject.getDouble("Longitude"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {

            }


        });


        // The call button goes through the permission check rather than dialling directly.
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPhoneCallPermission();
            }
        });

        // This runs once, 30 seconds (30000 ms) after creation, in addition to the fetch made
        // once the map is ready. It does not repeat.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left before the refresh came.
                if (isDestroyed()) {
                    return;
                }
                orderTrackDetails();
            }
        },30000);


    }

    /**
     * ACTION_CALL places the call without a dialer step. The lint check is suppressed because the
     * only caller, checkPhoneCallPermission, verifies CALL_PHONE first on API 23 and above.
     */
    @SuppressLint("MissingPermission")
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + driverNumber));
        startActivity(intent);
    }


    /**
     * On API 23 and above, a runtime grant is needed: if it is held the call goes ahead, otherwise
     * a prompt is shown and onRequestPermissionsResult calls back into this method. Below API 23
     * the permission is granted at install, so it calls straight away.
     */
    private void checkPhoneCallPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL);
            }
        } else {
            callPhone();
        }
    }

    private void orderTrackDetails() {
        if (mMap != null) {
            // Clears every marker and polyline so a refresh redraws the route from scratch; a new
            // driver marker is added from the response.
            mMap.clear();
        }
        // Volley sends the form fields from getParams and delivers this listener on the main
        // thread, so the views and the map can be changed directly.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.tracking-service.example/app/Track_Main_Order", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("Track Main Order", "Response : " + response);
                try {
                    JSONObject mainObject = new JSONObject(response);
                    if (mainObject.getBoolean("success")) {
                        JSONObject extrasObject = mainObject.getJSONObject("extras");
                        JSONObject DataObject = extrasObject.getJSONObject("Data");
                        JSONArray jsonArrayDeliveryArray = DataObject.getJSONArray("TripOrderRoutingData");
                        JSONObject jsonEtaObject = DataObject.getJSONObject("ETA_DETAILS");
                        // Durations over 60 minutes are converted by Utility.convertToHours.
                        // Exactly 60 still reads "60 Minutes", and 45 reads "45 Minutes".
                        int Total_DurationMinutes = jsonEtaObject.getInt("Total_Duration_Minutes");
                        distance = jsonEtaObject.getString("Total_Distance");
                        if (Total_DurationMinutes > 60) {
                            eta = Utility.convertToHours(Total_DurationMinutes);
                        } else {
                            eta = String.valueOf(Total_DurationMinutes) + " Minutes";
                        }
                        // Formatted to two decimals with the default locale; for example "12.3456"
                        // is shown as "12.35 Kms".
                        txtDistance.setText(String.format("%.2f", Double.valueOf(distance)) + " Kms");
                        txtTime.setText(eta);

                        JSONObject Driver_Information = DataObject.getJSONObject("Driver_Information");
                        JSONObject jsonDriverCurrentLocation = Driver_Information.getJSONObject("Driver_Current_Location");


                        Double latitude = jsonDriverCurrentLocation.getDouble("Latitude");
                        Double longitude = jsonDriverCurrentLocation.getDouble("Longitude");
                        LatLng latLngDriver = new LatLng(latitude, longitude);
                        // The driver's marker, which updateUI moves as positions arrive over PubNub.
                        mCurrLocationMarker = mMap.addMarker(new MarkerOptions().position(latLngDriver).title("Driver"));

                        // The camera targets the first route stop, not the driver, at zoom 11.
                        JSONObject jsonRouteObject = jsonArrayDeliveryArray.getJSONObject(0);

                        LatLng latLng = new LatLng(jsonRouteObject.getDouble("lat"), jsonRouteObject.getDouble("lng"));

                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)
                                .zoom(11)
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        if (jsonArrayDeliveryArray.length() > 0) {

                            for (int j = 0; j < jsonArrayDeliveryArray.length(); j++) {

                                JSONObject jsonRouteObjects = jsonArrayDeliveryArray.getJSONObject(j);

                                JSONArray jsonArrayLatLogs = jsonRouteObjects.getJSONArray("Route_Status_Logs");
                                // A stop's status comment is taken from the last entry of its
                                // Route_Status_Logs, which is treated as the latest.
                                JSONObject jsonLogsObject = jsonArrayLatLogs.getJSONObject(jsonArrayLatLogs.length() - 1);
                                String msg = jsonLogsObject.getString("Route_Status_Comment");
                                Double lat = jsonRouteObjects.getDouble("lat");
                                Double lang = jsonRouteObjects.getDouble("lng");
                                String name = jsonRouteObjects.getString("Name");
                                driverNumber = jsonRouteObjects.getString("PhoneNumber");
                                int Route_Action_Completed = jsonRouteObjects.getInt("Route_Action_Completed");
                                // Rewritten on each pass, so the label ends up showing the last
                                // stop's name and number.
                                txtDriverDetails.setText(name + ", " + driverNumber);
                                int Route_Action_Next = jsonRouteObjects.getInt("Route_Action_Next");
                                LatLng stopLatLng = new LatLng(lat, lang);

                                if (!routeArray.contains(stopLatLng)) {
                                    routeArray.add(stopLatLng);
                                }

                                // The stop icon and the "Next" label are chosen from the parity of
                                // Route_Action_Next inside addMarker.
                                addMarker(stopLatLng, Route_Action_Next, msg,name,driverNumber);
                                // A leg from stop j to j+1 is drawn only when j is not the last
                                // stop. It is dashed when stop j is incomplete or both stops are
                                // complete, and solid when j is complete and j+1 is not; in that
                                // case the address label shows stop j+1. For completion flags
                                // 1,1,0,0, leg 0–1 is dashed, leg 1–2 is solid with stop 2's
                                // address, and leg 2–3 is dashed.
                                if (Route_Action_Completed == 0) {
                                    //*********** dotted polyline *****************
                                    if (jsonArrayDeliveryArray.length() - 1 != j) {
                                        JSONObject jsonRouteObjectNewPointOne = jsonArrayDeliveryArray.getJSONObject(j + 1);
                                        Double latOne = jsonRouteObjectNewPointOne.getDouble("lat");
                                        Double langOne = jsonRouteObjectNewPointOne.getDouble("lng");
                                        toLatLongs = new LatLng(latOne, langOne);
                                        dottedPolyLine(stopLatLng, toLatLongs);
                                    }
                                } else {
                                    if (jsonArrayDeliveryArray.length() - 1 != j) {
                                        JSONObject jsonRouteObjectNewPointOne = jsonArrayDeliveryArray.getJSONObject(j + 1);
                                        Double latOne = jsonRouteObjectNewPointOne.getDouble("lat");
                                        Double langOne = jsonRouteObjectNewPointOne.getDouble("lng");
                                        toLatLongs = new LatLng(latOne, langOne);

                                        int Route_Action_CompletedTwo = jsonRouteObjectNewPointOne.getInt("Route_Action_Completed");
                                        if (Route_Action_CompletedTwo == 0){
                                            txtAddress.setText(jsonRouteObjectNewPointOne.getString("Address"));
                                            completedPolyLine(stopLatLng, toLatLongs);

                                        } else {
                                            dottedPolyLine(stopLatLng, toLatLongs);
                                        }
                                    }

                                }
                            }
                        }

                    } else {
                        Log.v("responce", "erro4");
                        // On failure, extras.msg carries a code. Codes 5 and 6 are treated as an
                        // expired session; any other code indexes AllVariables.ApiMessages for the
                        // alert text.
                        JSONObject extras = mainObject.getJSONObject("extras");
                        int msgCode = extras.getInt("msg");
                        if (msgCode == 6 || msgCode == 5) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent ic = new Intent(TrackOrderStatusActivity.this, LoginScreenActivity.class);
                            // NEW_TASK with CLEAR_TASK leaves the login screen as the only
                            // activity, so Back cannot return here with a dead session.
                            ic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(ic);
                            finish();
                        } else {
                            mCommonMethods.showalert(AllVariables
                                    .ApiMessages[msgCode]);
                        }

                    }

                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());

                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout or a server error, shows the same
                // connectivity toast.
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {
            // Credentials and the order ID come from shared preferences; DriverID comes from the
            // intent.
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("ApiKey", mAllsharedpreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedpreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedpreference.getShared_String("SessionID"));
                params.put("MainOrderID", mAllsharedpreference.getShared_String("MainOrderID"));
                params.put("DriverID", DriverID);


                return params;
            }
        };
        // Sets a 100000 ms timeout, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through the application's shared request queue under the tag "req_login".
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }


    /**
     * A 5 px grey dashed segment between two stops, used for legs that are pending or already
     * behind the current one.
     */
    private void dottedPolyLine(LatLng fromLatLongs, LatLng toLatLongs) {
        mMap.addPolyline(new PolylineOptions()
                .add(fromLatLongs, toLatLongs)
                .width(5)
                .pattern(PATTERN_POLYGON_ALPHA)
                .color(Color.GRAY));
    }

    /**
     * A 6 px solid black segment, drawn only for the leg that runs from a completed stop into the
     * first incomplete stop after it.
     */
    private void completedPolyLine(LatLng fromLatLongs, LatLng toLatLongs) {
        mMap.addPolyline(new PolylineOptions()
                .add(fromLatLongs, toLatLongs)
                .width(6)
                .color(Color.BLACK));
    }

    /**
     * An even Route_Action_Next gives a Drop marker and an odd one a PickUp marker; 2 gives Drop
     * and 3 gives PickUp. The snippet joins the stop's name, number and latest comment. Because
     * this runs for every stop, the type label ends on the last stop's type.
     */
    private void addMarker(LatLng latLng,int Route_Action_Next, String msg,String name,String driverNumber) {

        if (Route_Action_Next % 2 == 0) {
            mMap.addMarker(new MarkerOptions().position(latLng).title("Drop").
                    snippet(name+", "+driverNumber+",\n "+msg).
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_drop_point)));

            txtAddressType.setText("Next Drop : ");
        } else {
            mMap.addMarker(new MarkerOptions().position(latLng).title("PickUp")
                    .snippet(name+", "+driverNumber+", \n"+ msg).icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_pickup_point)));
            txtAddressType.setText("Next PickUp : ");

        }


    }

    /**
     * Reads the last EventLogs entry's lat and lng into the driver coordinate fields. A null or
     * empty array, or a missing key, is caught and printed, and the fields keep their previous
     * values.
     */
    public void getCurrentLocation() {
        try {

            JSONObject jsonLastObject = EventLogs.getJSONObject(EventLogs.length() - 1);

            DriverLatitude = jsonLastObject.getDouble("lat");
            DriverLongitude = jsonLastObject.getDouble("lng");
            LatLng startLatLong = new LatLng(DriverLatitude, DriverLongitude);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts two coordinate pairs and expects a response shaped as rows[0].elements[0] with
     * distance.text and duration.text. Those texts replace the labels unchanged, and errors are
     * silently ignored.
     */
    private void getPricingDetails(final String latitudeOne, final String longitudeOne, final String latitudeTwo, final String longitudeTwo) {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.tracking-service.example/app/Fetch_LatLongs_Distance", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                try {

                    JSONObject mainObject = new JSONObject(response);
                    JSONArray rowsArray = mainObject.getJSONArray("rows");
                    JSONObject jsonrowJsonObject = rowsArray.getJSONObject(0);
                    JSONArray elementsArray = jsonrowJsonObject.getJSONArray("elements");
                    JSONObject jsonElementJsonObject = elementsArray.getJSONObject(0);
                    JSONObject distanceObject = jsonElementJsonObject.getJSONObject("distance");
                    JSONObject durationObject = jsonElementJsonObject.getJSONObject("duration");
                    String distance = distanceObject.getString("text");
                    String duration = durationObject.getString("text");


                    txtTime.setText(duration);
                    txtDistance.setText(distance);


                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());

                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("xlat", latitudeOne);
                params.put("xlng", longitudeOne);
                params.put("ylat", latitudeTwo);
                params.put("ylng", longitudeTwo);


                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }


    /**
     * Preferences wrapper created in onCreate and read by initPubnub, the subscribe call and the
     * request parameters.
     */
    private Allsharedpreference mAllsharedpreference;

    /**
     * Builds this screen's client from the subscribe and publish keys kept in preferences; the
     * subscribe and addListener calls in onCreate depend on it.
     */
    private void initPubnub() {
        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setSubscribeKey(mAllsharedpreference.getPubnubSubscribeKey());
        pnConfiguration.setPublishKey(mAllsharedpreference.getPubnubPublishKey());
        // Connects to the backend's host, over TLS when its base URL is https.
        AppController.getInstance().setPubnubOrigin(pnConfiguration);
        pubnub = new PubNub(pnConfiguration);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Called once the client from buildGoogleApiClient connects; it only loads the last logged
     * driver position.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        getCurrentLocation();
    }


    /**
     * Stores the map, starts the first track request and applies the raw-resource style. The style
     * is set after the request is queued, but the response arrives asynchronously.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The route is drawn on the map, so it is fetched once the map is ready.
        orderTrackDetails();
        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        mMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                        this, R.raw.google_style));

        // The location client is built only when fine location is already held, or below API 23.
        // Otherwise the permission is requested and the client is not built in this pass. In both
        // build paths the my-location layer stays off.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();

                mMap.setMyLocationEnabled(false);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
            }
        } else {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(false);
        }

    }

    /**
     * connect() is asynchronous; onConnected or onConnectionFailed on this activity reports the
     * outcome.
     */
    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Interpolates between two map positions for the marker animation; LinearFixed is the only
     * implementation used.
     */
    private interface LatLngInterpolator {
        LatLng interpolate(float fraction, LatLng a, LatLng b);

        class LinearFixed implements LatLngInterpolator {
            @Override
            public LatLng interpolate(float fraction, LatLng a, LatLng b) {
                // Latitude is a plain linear blend. For longitude, from 170 to -170 at fraction
                // 0.5, the delta of -340 exceeds 180 and becomes 20, so the result is 180 rather
                // than a sweep back through 0.
                double lat = (b.latitude - a.latitude) * fraction + a.latitude;
                double lngDelta = b.longitude - a.longitude;
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lng = lngDelta * fraction + a.longitude;
                return new LatLng(lat, lng);
            }
        }
    }

    /**
     * Ignored until the first track response has created the driver marker.
     */
    private void updateUI(double latitude,double longitude) {

        LatLng latLng = null;
        latLng = new LatLng(latitude, longitude);

        if (mCurrLocationMarker != null) {
            animateCar(latLng);
            // The camera jumps without animation, and only when the new point falls outside the
            // visible bounds; it moves while the marker is still animating toward that point.
            boolean contains = mMap.getProjection()
                    .getVisibleRegion().latLngBounds
                    .contains(latLng);
            if (!contains) {
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the call request code is handled here; on a grant the check runs again and now goes
        // through to callPhone.
        if (requestCode == PERMISSIONS_REQUEST_CALL) {

            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                checkPhoneCallPermission();

            } else {
                Toast.makeText(getApplicationContext(), "Please allow permission to call", Toast.LENGTH_SHORT).show();

            }
        }

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Slides the marker from wherever it currently sits, which may be partway through an earlier
     * slide, to the destination over 5 seconds at constant speed. Each frame sets the interpolated
     * position.
     */
    private void animateCar(final LatLng destination) {
        final LatLng startPosition = mCurrLocationMarker.getPosition();
        final LatLng endPosition = new LatLng(destination.latitude, destination.longitude);

        final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(5000); // duration 5 seconds
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    float v = animation.getAnimatedFraction();
                    LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition);
                    mCurrLocationMarker.setPosition(newPosition);
                } catch (Exception e) {
                    Log.v("JSONObject", e.toString());
                }
            }
        });
        // The end callback only delegates to the adapter, so nothing extra happens when a slide
        // finishes.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the map fragment after the activity's own handling.
        mMapFragment.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapFragment.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapFragment.onDestroy();
        // Stops this screen's PubNub client so no more messages reach the listener. The Google API
        // client exists only if buildGoogleApiClient ran, hence the null check.
        pubnub.forceDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes low-memory notices on to the map fragment.
        mMapFragment.onLowMemory();
    }


}
