/*
 * Lets a trader pick an address by centring a Google map on it, showing the address text for the
 * map centre, and returning the chosen AddressPojo to the caller. Control runs from onCreate
 * through init, which requests the map; onMapReady checks the location permission and providers,
 * buildGoogleApiClient connects, and onConnected centres either on an AddressPojo passed in the
 * launching Intent or on the device fix. Once setLocation or getCurrentLocation installs its
 * camera idle listener, idles rebuild the shared addressPojo field from the map centre, except
 * when the isEditAddress or isFromSearchAddress flag keeps the shown text for one idle. Places
 * picked in SearchPlacesActivity come back through onActivityResult, and the stored
 * Trader_Order_Type decides whether they are also collected in a list whose rows can be swiped
 * away. The Next button adds an optional landmark and finishes with the address as the result.
 */
package com.syvatix.octopus.activities.trader;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.card.MaterialCardView;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.AddPackageInfoActivity;
import com.syvatix.octopus.adapters.traders.AddDestinationAddresseAdapter;
import com.syvatix.octopus.location_utils.APICallerForAddress;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.GPSTracker;
import com.syvatix.octopus.utils.RecyclerItemTouchHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as map callback, Play services connection callback, swipe listener and click listener for
 * its own views, so each of those events lands in a method of this class.
 */
public class TraderChooseAddressesActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener, View.OnClickListener {

    protected GoogleApiClient mGoogleApiClient;
    protected LocationManager locationManager;
    BottomSheetBehavior sheetBehavior;
    LinearLayout layoutMainContent, layoutOrderHistory;
    ImageView imgViewIndicator;
    private GoogleMap mMap;
    Marker mCurrLocationMarker;
    Location mLastLocation;
    /**
     * onActivityResult picks its branch by request code alone, so 90, 1000, 300 and 400 must stay
     * distinct.
     */
    private static final int PLACE_PICKER_REQUEST = 90, PERMISSIONS_REQUEST = 100;
    /**
     * Set when the launching Intent carries an AddressPojo and again after a search result; while
     * true, the next camera idle in setLocation's listener shows the stored address instead of
     * looking one up, then clears the flag.
     */
    boolean isEditAddress;
    MaterialCardView cardViewAddMultipleLocations, cardViewAddLocation, cardViewChoosePlace;
    Button buttonNext;
    ImageView imageBack, imageAddressMarker;
    TextView txtTitle;
    RecyclerView recyclerView;
    RegularTextView txtDestinationAddress;
    AddDestinationAddresseAdapter mAdapter;
    /**
     * Addresses collected for multi-stop orders; handed to the adapter in init and appended in
     * onActivityResult when isAddingToList is set.
     */
    private List<AddressPojo> albumList = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    /**
     * Order type read from shared preferences in init: 1 shows only the single-address card, 2 the
     * drop list, 3 the pickup list plus the single card; any other value leaves the layout's own
     * visibility.
     */
    int OrderTypeIndication = 0;
    /**
     * The address sent back by closeActivity; setAddressValues, setLocation and the place-picker
     * branch each replace it whole, so it follows whichever of them ran last.
     */
    AddressPojo addressPojo;
    RegularTextView textViewAddressType, txtCurrentAddress;
    CommonMethods mCommonMethods;
    /**
     * Latest map centre or device fix; setAddressValues reads it, so it must be set before each
     * call.
     */
    LatLng currentLatlangs;
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    /**
     * When true, the next idle in getCurrentLocation's listener keeps the shown address and clears
     * the flag.
     */
    boolean isFromSearchAddress;
    private EditText editTextLandmark;
    Allsharedpreference mAllsharedPreference;
    public static final int CUSTOM_PLACE_PICKER_REQUEST = 1000;
    public static final int REQUEST_PERMISSION_SETTING = 300;
    public static final int GPS_SETTINGS_REQUEST = 400;
    private APICallerForAddress apiCallerForAddress = new APICallerForAddress();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trader_choose_addresses);
        sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        Bundle mBundle = getIntent().getExtras();
        // Without extras the flag keeps its default false, so onConnected goes to the device
        // location.
        if (mBundle != null) {
            if (mBundle.containsKey("AddressPojo")) {
                isEditAddress = true;
            } else {
                isEditAddress = false;
            }
        }
        // init asks for the map asynchronously; onMapReady runs later, so mMap is null until then.
        init();
        changeBackgroundLayout();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Runs when the Play services client connects, which buildGoogleApiClient starts only on
        // the permission paths.
        if (isEditAddress) {
            Bundle mBundle = getIntent().getExtras();
            if (mBundle != null) {
                if (mBundle.containsKey("AddressPojo")) {
                    // The Intent is read afresh here; only with the key present is the passed
                    // address centred, every other case uses the device location.
                    AddressPojo addressPojo = (AddressPojo) mBundle.getSerializable("AddressPojo");
                    setLocation(addressPojo);
                } else {
                    getCurrentLocation();
                }

            } else {
                getCurrentLocation();
            }
        } else {
            getCurrentLocation();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Written by checkForProvider on each call; they hold the last state it saw.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;

    /**
     * Returns true when either the GPS or the network provider is on, e.g. GPS off and network on
     * gives true; if the location service throws, the exception is printed and false comes back.
     */
    public boolean checkForProvider() {
        boolean isProviderEnabled = false;
        try {
            locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled || isNetworkEnabled) {
                isProviderEnabled = true;
            } else {
                isProviderEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isProviderEnabled;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The idle listener field is read at this moment, so a listener assigned to it later does
        // not reach the map; setLocation and getCurrentLocation install their own.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnCameraIdleListener(onCameraIdleListener);
        mMap.getUiSettings().setCompassEnabled(true);
        // From API 23 the permission is checked before the providers; a missing grant is
        // requested, and the answer arrives in onRequestPermissionsResult rather than here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                boolean isGpsConnected = false;
                isGpsConnected = checkForProvider();
                if (isGpsConnected) {
                    checkLocationPermision();
                } else {
                    showEnableGpsAlert();
                }
            } else {
                this.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
            }
        } else {
            // Below API 23 the permission was granted at install, so only the providers decide
            // between building the client and the GPS dialog.
            boolean isGpsConnected = false;
            isGpsConnected = checkForProvider();
            if (isGpsConnected) {
                checkLocationPermision();
            } else {
                showEnableGpsAlert();
            }

        }

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
            }
        });

        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {

            }
        });


    }


    /**
     * Builds a listener that reverse-geocodes the map centre with one result and shows its first
     * address line and country, two spaces apart; either part empty leaves the text as it was, and
     * a geocoder IOException is only printed.
     */
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                LatLng latLng = mMap.getCameraPosition().target;
                Geocoder geocoder = new Geocoder(TraderChooseAddressesActivity.this);

                try {
                    List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        String state = addressList.get(0).getAddressLine(0);
                        String country = addressList.get(0).getCountryName();
                        if (!state.isEmpty() && !country.isEmpty()) {
                            txtCurrentAddress.setText(state + "  " + country);
                        }

                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Binds the views, wires the address list to the adapter with a swipe helper that reports to
     * onSwiped, and picks which cards show from the stored order type.
     */
    private void init() {
        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference = new Allsharedpreference(this.getApplicationContext());
        layoutOrderHistory = (LinearLayout) findViewById(R.id.layoutOrderHistory);
        cardViewAddMultipleLocations = (MaterialCardView) findViewById(R.id.cardViewAddMultipleLocations);
        cardViewAddLocation = (MaterialCardView) findViewById(R.id.cardViewAddLocation);
        textViewAddressType = (RegularTextView) findViewById(R.id.textViewAddressType);
        txtDestinationAddress = (RegularTextView) findViewById(R.id.txtDestinationAddress);
        txtCurrentAddress = (RegularTextView) findViewById(R.id.txtCurrentAddress);
        imageAddressMarker = (ImageView) findViewById(R.id.imageAddressMarker);
        buttonNext = (Button) findViewById(R.id.buttonNext);
        cardViewChoosePlace = (MaterialCardView) findViewById(R.id.cardViewChoosePlace);
        editTextLandmark = (EditText) findViewById(R.id.editTextLandmark);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new AddDestinationAddresseAdapter(getApplicationContext(), albumList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Zero drag directions and LEFT as the only swipe direction: rows can only be swiped left,
        // which ends in onSwiped.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, TraderChooseAddressesActivity.this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

        OrderTypeIndication = mAllsharedPreference.getShared_Int("Trader_Order_Type");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Map creation is asynchronous; onMapReady drives the permission and location flow from
        // there.
        mapFragment.getMapAsync(this);
        imgViewIndicator = (ImageView) findViewById(R.id.imgViewIndicator);
        imageBack = (ImageView) findViewById(R.id.imageBack);


        if (OrderTypeIndication == 1) {
            cardViewAddMultipleLocations.setVisibility(View.GONE);
            cardViewAddLocation.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else if (OrderTypeIndication == 2) {
            cardViewAddMultipleLocations.setVisibility(View.VISIBLE);
            cardViewAddLocation.setVisibility(View.GONE);
            textViewAddressType.setText("Add Drop Locations");
            recyclerView.setVisibility(View.VISIBLE);
        } else if (OrderTypeIndication == 3) {
            cardViewAddMultipleLocations.setVisibility(View.VISIBLE);
            textViewAddressType.setText("Add Pickup Locations");
            cardViewAddLocation.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // All four views share onClick, which tells them apart by view id.
        imageBack.setOnClickListener(this);
        cardViewChoosePlace.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        cardViewAddMultipleLocations.setOnClickListener(this);
    }


    /**
     * Elapsed realtime of the last accepted click, 0 until the first one.
     */
    private long mLastClickTime = 0;
    /** Whether the place being searched for goes into the drop or pickup list. */
    private boolean isAddingToList;

    @Override
    public void onClick(View v) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // Only accepted clicks move the window: with taps at 5000 ms and 5600 ms the second is
        // ignored, and a third at 6100 ms passes because it is measured from 5000.
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.imageBack:
                onBackPressed();
                break;
            case R.id.buttonNext:
                closeActivity();
                break;
            case R.id.cardViewAddMultipleLocations:
                // The flag is read later in onActivityResult, so it is set before the search
                // activity starts; the choose-place card sets it false so its pick only moves the
                // map.
                isAddingToList = true;
                getDestination();
                break;
            case R.id.cardViewChoosePlace:
                isAddingToList = false;
                getDestination();
                break;
            default:
                break;
        }
    }

    /**
     * Sends back the current addressPojo under AddressPojo with SearchPlacesActivity's result
     * code. A typed landmark is stored and also appended after a comma, e.g. address 12 Main St
     * with landmark Near park becomes 12 Main St,Near park; an empty field stores a single space
     * as the landmark.
     */
    private void closeActivity() {
        Intent mIntent = new Intent();
        mIntent.putExtra("AddressPojo", addressPojo);
        if (editTextLandmark.getText().toString().length() > 0) {
            addressPojo.setLandmark(editTextLandmark.getText().toString());
            addressPojo.setAddress(addressPojo.getAddress() + ","+editTextLandmark.getText().toString());
        } else if (editTextLandmark.getText().toString().length() == 0) {
            addressPojo.setLandmark(" ");
        } else {
            Toast.makeText(this, "landmark is too short", Toast.LENGTH_SHORT).show();
        }

        setResult(SearchPlacesActivity.RESULT_CODE, mIntent);
        finish();
    }

    /**
     * For order types 2 and 3 the list needs at least two entries, so a list of one shows a toast
     * and stays; the list then goes to AddContactDetailsActivity as AddressData. Type 1 goes
     * straight to AddPackageInfoActivity, and any other type does nothing.
     */
    private void proceedToContactDetails() {
        if (OrderTypeIndication == 3) {
            if (albumList.size() > 1) {
                Intent mIntent = new Intent(this, AddContactDetailsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("AddressData", (Serializable) albumList);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            } else {
                Toast.makeText(this, "Please add more than 1 pickup locations", Toast.LENGTH_SHORT).show();
            }


        } else if (OrderTypeIndication == 2) {
            if (albumList.size() > 1) {
                Intent mIntent = new Intent(this, AddContactDetailsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("AddressData", (Serializable) albumList);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            } else {
                Toast.makeText(this, "Please add more than 1 drop locations", Toast.LENGTH_SHORT).show();
            }
        } else if (OrderTypeIndication == 1) {
            startActivity(new Intent(TraderChooseAddressesActivity.this, AddPackageInfoActivity.class));
        }
    }


    /**
     * Swaps the indicator arrow as the bottom sheet settles: up when collapsed, down when
     * expanded; the other states leave it unchanged.
     */
    private void changeBackgroundLayout() {
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        imgViewIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_up_arrow));

                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        imgViewIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arrow));

                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:

                        break;
                    case BottomSheetBehavior.STATE_SETTLING:

                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Below API 23 the permission is granted at install, so the client is built at once.
     */
    private void checkLocationPermision() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();

            } else {
                // The answer returns to onRequestPermissionsResult under PERMISSIONS_REQUEST,
                // which builds the client on a grant.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST);
            }
        } else {
            buildGoogleApiClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant counts only for PERMISSIONS_REQUEST with exactly one result; an empty result
        // array matches neither branch and nothing happens. Every denial path, whatever the
        // rationale flag, ends in the settings dialog.
        if (requestCode == PERMISSIONS_REQUEST && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // We can now safely use the API we requested access to
            buildGoogleApiClient();
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            boolean showRationale = false;
            String permission = permissions[0];
            // Below API 23 there is no rationale to ask for, so the flag stays false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showRationale = false;
            } else {
                showRationale = shouldShowRequestPermissionRationale(permission);
            }
            if (!showRationale) {
                // user also checked "never ask again"
                showSettingsAlert();
            } else if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                // user did NOT check "never ask again"
                showSettingsAlert();

            } else {
                showSettingsAlert();
            }
        }
    }

    /**
     * The Settings button opens this app's details page for its package; coming back from it
     * reaches onActivityResult with REQUEST_PERMISSION_SETTING, which checks the permission again.
     * Cancel only closes the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Setting Dialog Title
        alertDialog.setTitle("Warning");

        // Setting Dialog Message
        alertDialog.setMessage("Please allow location permission to select loaction");

        // Setting Settings Button
        alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myAppSettings, REQUEST_PERMISSION_SETTING);


            }
        });


        // Setting Cancel Button
        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Centres the map at zoom 18 on the given address and shows Next. Latitude and longitude are
     * parsed from strings, so a null or non-numeric value throws, is printed, and leaves camera
     * and listener as they were, though the field already holds the new address.
     */
    public void setLocation(final AddressPojo addressPojo) {
        try {
            this.addressPojo = addressPojo;
            currentLatlangs = new LatLng(Double.parseDouble(addressPojo.getLatitude()), Double.parseDouble(addressPojo.getLongitude()));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(currentLatlangs)      // Sets the center of the map to location user
                    .zoom(18)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            buttonNext.setVisibility(View.VISIBLE);
            // Replaces any earlier idle listener. The first idle after an edit shows the passed
            // address text and clears isEditAddress; later idles, as the user pans, rebuild
            // addressPojo from the new centre through setAddressValues.
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            currentLatlangs = mMap.getCameraPosition().target;

                            if (currentLatlangs != null) {
                                if (!isEditAddress) {
                                    setAddressValues();
                                } else {
                                    txtCurrentAddress.setText(addressPojo.getAddress());
                                    isEditAddress = false;
                                }


                            }

                            if (mCurrLocationMarker != null) {
                                mCurrLocationMarker.remove();
                            }
                            Log.d("TAG123", mMap.getCameraPosition().target.toString() + "\n");
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * When GPSTracker gives no fix, the camera stays; without the permission it is asked for, and
     * with it no new client is built, as its onConnected would only come back here.
     * setMyLocationEnabled is reached only after permission was granted.
     */
    public void getCurrentLocation() {
        GPSTracker mGpsTracker = new GPSTracker(this);
        mLastLocation = mGpsTracker.getLocation();
        if (mLastLocation != null) {

            // The coordinates come from the tracker's own getters, read after getLocation returned
            // a non-null fix.
            currentLatlangs = new LatLng(mGpsTracker.getLatitude(), mGpsTracker.getLongitude());
            mMap.setMyLocationEnabled(true);
            // The address is filled at once from the fix, before the camera moves, so addressPojo
            // has a value even before any idle.
            setAddressValues();
            try {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(currentLatlangs)      // Sets the center of the map to location user
                        .zoom(18)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                buttonNext.setVisibility(View.VISIBLE);
                // Unlike setLocation's listener, this one skips a single idle only when
                // isFromSearchAddress is set, then clears it; otherwise each idle looks up the
                // address of the new centre.
                mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentLatlangs = mMap.getCameraPosition().target;

                                if (currentLatlangs != null) {
                                    if (!isFromSearchAddress) {
                                        setAddressValues();
                                    } else {
                                        isFromSearchAddress = false;
                                    }


                                }

                                if (mCurrLocationMarker != null) {
                                    mCurrLocationMarker.remove();
                                }
                                Log.d("TAG123", mMap.getCameraPosition().target.toString() + "\n");
                            }
                        });
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkLocationPermision();
        }

    }

    /**
     * The Settings button opens the system location settings; coming back reaches onActivityResult
     * with GPS_SETTINGS_REQUEST, which checks the permission again. Cancel only closes the dialog.
     */
    public void showEnableGpsAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Setting Dialog Title
        alertDialog.setTitle("Warning");

        // Setting Dialog Message
        alertDialog.setMessage("Please enable GPS from settings");

        // Setting Settings Button
        alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent mIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(mIntent, GPS_SETTINGS_REQUEST);

            }
        });

        // Setting Cancel Button
        alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Looks up the address text for currentLatlangs through CommonMethods twice, once for the
     * label and once for a fresh AddressPojo. Coordinates are stored with String.valueOf, which
     * Double.parseDouble in setLocation turns back into the same double, e.g. 12.9716 to "12.9716"
     * and back.
     */
    private void setAddressValues() {
        txtCurrentAddress.setText(mCommonMethods.getCurrentLocation(currentLatlangs.latitude, currentLatlangs.longitude));
        addressPojo = new AddressPojo();
        addressPojo.setAddress(mCommonMethods.getCurrentLocation(currentLatlangs.latitude, currentLatlangs.longitude));
        addressPojo.setLatitude(String.valueOf(currentLatlangs.latitude));
        addressPojo.setLongitude(String.valueOf(currentLatlangs.longitude));

    }

    /**
     * Each call disconnects the earlier client, then builds and connects a new one in the field. It
     * can run from the permission result and again after returning from settings.
     */
    private synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // connect returns before the connection is made; onConnected or onConnectionFailed follows
        // later.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    public void openPlacesSearch() {
    }

    /**
     * Opens SearchPlacesActivity with indicator 1; the picked address returns through
     * onActivityResult under CUSTOM_PLACE_PICKER_REQUEST.
     */
    public void getDestination() {
        Intent mIntent = new Intent(this, SearchPlacesActivity.class);
        mIntent.putExtra("indicator", 1);
        startActivityForResult(mIntent, CUSTOM_PLACE_PICKER_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Branches by request code only; results under any other code are ignored.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Reads a Places Autocomplete result: builds a fresh addressPojo from the place's
                // address and coordinates, centres the map at zoom 18 and shows the address; any
                // exception is printed and the place logged.
                Place place = Autocomplete.getPlaceFromIntent(data);

                try {
                    LatLng mLatLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                    addressPojo = new AddressPojo();
                    addressPojo.setAddress(place.getAddress());
                    addressPojo.setLatitude(String.valueOf(mLatLng.latitude));
                    addressPojo.setLongitude(String.valueOf(mLatLng.longitude));
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(mLatLng)      // Sets the center of the map to location user
                            .zoom(18)                   // Sets the zoom
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    txtCurrentAddress.setText(place.getAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("ExceptionNull", place.toString());
                }

                Log.i("PlacesRequest", "Place: " + place.getName() + ", " + place.getId());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Log.v("PlacesRequest", Autocomplete.getStatusFromIntent(data).getStatusMessage());


            }
        } else if (requestCode == CUSTOM_PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                try {
                    // The picked address arrives serialized under AddressPojo; a missing Intent or
                    // extra throws inside the try and is only printed, leaving map and list
                    // unchanged.
                    AddressPojo addressPojo = (AddressPojo) data.getSerializableExtra("AddressPojo");
                    LatLng mLatLng = new LatLng(Double.parseDouble(addressPojo.getLatitude()), Double.parseDouble(addressPojo.getLongitude()));
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(mLatLng)      // Sets the center of the map to location user
                            .zoom(18)                   // Sets the zoom
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // Set just before setLocation so its first idle shows the picked text instead
                    // of looking the centre up again.
                    isEditAddress = true;
                    setLocation(addressPojo);
                    // A place picked through the drop or pickup list's card is a new entry of it.
                    if (isAddingToList) {
                        albumList.add(addressPojo);
                        // Announces only the new last position, e.g. a list of two grows to three
                        // and position 2 is announced.
                        mAdapter.notifyItemInserted(albumList.size() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } else if (requestCode == REQUEST_PERMISSION_SETTING) {
            // Coming back from app settings re-checks the permission, which builds a new client
            // when it is now granted.
            checkLocationPermision();

        } else if (requestCode == GPS_SETTINGS_REQUEST) {
            checkLocationPermision();

        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only the adapter's own holders are handled; the row is taken from the holder's current
        // adapter position rather than the position argument, and removeItem on the adapter does
        // the removal.
        if (viewHolder instanceof AddDestinationAddresseAdapter.MyViewHolder) {
            String name = albumList.get(viewHolder.getAdapterPosition()).getAddress();

            AddressPojo deletedItem = albumList.get(viewHolder.getAdapterPosition());
            int deletedIndex = viewHolder.getAdapterPosition();

            // remove the item from recycler view
            mAdapter.removeItem(viewHolder.getAdapterPosition());


        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the client, connected or still connecting.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
