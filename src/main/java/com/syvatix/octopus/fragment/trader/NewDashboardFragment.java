/*
 * Shows a trader analytics dashboard with three views over one date range and a sender or receiver
 * filter: a pie chart of order counts by material category, a grouped bar chart of trips and tasks
 * for business and individual orders, and a map of clustered order locations. Tab labels, the
 * radio group and the two date pickers update shared fields (indicator, strFromDate, strToDate,
 * the radio state) and then call callAPIAccording. That method hides the other views and posts a
 * form request for the current tab. Each response is parsed and handed to a chart builder, or to
 * the cluster manager that exists only after the map loads asynchronously.
 */
package com.syvatix.octopus.fragment.trader;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.application.AppController;
import com.syvatix.octopus.pojos.SampleClusterItem;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.AllVariables;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.Utility;
import com.syvatix.octopus.utils.WorkaroundMapFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the dashboard's view references and filter state. All work runs on the main thread, in
 * view listeners and in Volley callbacks, which Volley delivers on the main thread.
 */
public class NewDashboardFragment extends Fragment implements OnMapReadyCallback {
    RegularTextView txtGender, txtLocation, txtMaterialType, txtBusinessAndIndividual, txtChooseFromDate, txtChooseToDate;
    ImageView imgBackButton;
    PieChart materialTypePieChart;
    BarChart businessIndividualChart;
    /**
     * Created in the map-ready callback and null until then; getLocationAnalytics checks it before
     * touching markers.
     */
    private ClusterManager<SampleClusterItem> mClusterManager;
    RadioGroup radioGroupType;
    RadioButton radioButtonSender, radioButtonReceiver;
    /**
     * Pie slices from the latest material-type response. Each getMatarialTypeANalytics call
     * replaces it with a new empty list, and that call's response fills it.
     */
    List<PieEntry> NoOfEmp;
    /**
     * Reset to a new empty list by each material-type fetch.
     */
    List materialNameList;
    private GoogleMap mMap;
    /**
     * Selected tab: 1 for material types (the start value), 2 for business and individual, 3 for
     * locations. callAPIAccording branches on it, and no other value is ever assigned.
     */
    int indicator = 1;
    /**
     * The nested map fragment found in init. callAPIAccording toggles its view, so it must be
     * assigned before the first fetch.
     */
    SupportMapFragment mapFragment;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;
    /**
     * Range sent as Start_Date and End_Date, both in the dd-MM-yyyy pattern.
     */
    String strToDate, strFromDate;
    ScrollView mScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_new_dashboard, container, false);
        init(v);
        return v;
    }

    /**
     * Wires every view and listener, starts loading the map, sets the default range and makes the
     * first fetch. The map fragment is looked up before the first callAPIAccording call at the
     * end, so that call can toggle its view.
     */
    private void init(View v) {
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        txtMaterialType = (RegularTextView) v.findViewById(R.id.txtMaterialType);
        txtLocation = (RegularTextView) v.findViewById(R.id.txtLocation);
        txtBusinessAndIndividual = (RegularTextView) v.findViewById(R.id.txtBusinessAndIndividual);
        txtGender = (RegularTextView) v.findViewById(R.id.txtGender);
        imgBackButton = (ImageView) v.findViewById(R.id.imgBackButton);
        txtChooseFromDate = (RegularTextView) v.findViewById(R.id.txtChooseFromDate);
        txtChooseToDate = (RegularTextView) v.findViewById(R.id.txtChooseToDate);
        businessIndividualChart = (BarChart) v.findViewById(R.id.businessIndividualChart);
        radioButtonReceiver = (RadioButton) v.findViewById(R.id.radioButtonReceiver);
        materialTypePieChart = (PieChart) v.findViewById(R.id.materialTypePieChart);
        radioButtonSender = (RadioButton) v.findViewById(R.id.radioButtonSender);
        mScrollView = (ScrollView) v.findViewById(R.id.mScrollView);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity, so the back arrow behaves like the system back key.
                getActivity().onBackPressed();
            }
        });
        radioGroupType = (RadioGroup) v.findViewById(R.id.radioGroupType);
        // Both buttons refetch the current tab. getParams reads which button is checked and sends
        // USER_MAPPING_TYPE 1 for sender and 2 for receiver.
        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonReceiver:
                        callAPIAccording();
                        break;
                    case R.id.radioButtonSender:
                        callAPIAccording();
                        break;
                }
            }
        });


        // Each tab handler greys the other three labels, removes their backgrounds and highlights
        // its own label with the purple drawable, then sets indicator and refetches. This one
        // selects tab 2, the business and individual bar chart.
        txtBusinessAndIndividual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtMaterialType.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtLocation.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtGender.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtBusinessAndIndividual.setTextColor(getResources().getColor(R.color.white));
                txtBusinessAndIndividual.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_background_rectangle));
                txtMaterialType.setBackgroundDrawable(null);
                txtLocation.setBackgroundDrawable(null);
                txtGender.setBackgroundDrawable(null);
                indicator = 2;
                callAPIAccording();

            }
        });

        // Selects tab 1 and refetches material types into the pie chart.
        txtMaterialType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtMaterialType.setTextColor(getResources().getColor(R.color.white));
                txtLocation.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtGender.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtBusinessAndIndividual.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtBusinessAndIndividual.setBackgroundDrawable(null);
                txtMaterialType.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_background_rectangle));
                txtLocation.setBackgroundDrawable(null);
                txtGender.setBackgroundDrawable(null);
                indicator = 1;
                callAPIAccording();

            }
        });
        // Only restyles the labels. indicator keeps its previous value and no request is made, so
        // the view of the last data tab stays on screen.
        txtGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtMaterialType.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtLocation.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtGender.setTextColor(getResources().getColor(R.color.white));
                txtBusinessAndIndividual.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtBusinessAndIndividual.setBackgroundDrawable(null);
                txtMaterialType.setBackgroundDrawable(null);
                txtLocation.setBackgroundDrawable(null);
                txtGender.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_background_rectangle));
            }
        });
        // Selects tab 3. callAPIAccording then shows the map and fetches locations, or the fetch
        // returns early if the map is not ready yet.
        txtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtMaterialType.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtLocation.setTextColor(getResources().getColor(R.color.white));
                txtGender.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtBusinessAndIndividual.setTextColor(getResources().getColor(R.color.pinkish_grey));
                txtBusinessAndIndividual.setBackgroundDrawable(null);
                txtMaterialType.setBackgroundDrawable(null);
                txtLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.purple_background_rectangle));
                txtGender.setBackgroundDrawable(null);
                indicator = 3;
                callAPIAccording();

            }
        });
        // mMap is null on first creation, so the map is requested here. The cast requires the
        // child fragment with id map to be a WorkaroundMapFragment, or it throws
        // ClassCastException.
        if (mMap == null) {
            mapFragment = ((WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
            // getMapAsync answers later on the main thread, so the first callAPIAccording at the
            // end of init normally runs before mMap and mClusterManager exist.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    mClusterManager = new ClusterManager<SampleClusterItem>(getContext(), mMap);
                    // The cluster manager needs the map's camera-idle and marker-click events so
                    // it can recluster after the camera moves and handle taps on clusters and
                    // markers.
                    mMap.setOnCameraIdleListener(mClusterManager);
                    mMap.setOnMarkerClickListener(mClusterManager);
                    // The location tab may have been chosen before the map was ready.
                    if (indicator == 3) {
                        getLocationAnalytics();
                    }

                    // Keep the scroll view from stealing touch gestures meant for the map
                    ((WorkaroundMapFragment) getChildFragmentManager()
                            .findFragmentById(R.id.map)).setListener(new WorkaroundMapFragment.OnTouchListener() {
                        @Override
                        public void onTouch() {
                            mScrollView.requestDisallowInterceptTouchEvent(true);
                        }
                    });

                }
            });
        }
        // Opens a bottom-sheet picker with only day, month and year wheels, capped at today and
        // defaulting to today. The picked date becomes the new range start and triggers a refetch
        // of the current tab.
        txtChooseFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSoftKeyboard(getActivity());
                new SingleDateAndTimePickerDialog.Builder(getActivity())
                        .bottomSheet()
                        .curved()
                        .displayMinutes(false)
                        .displayHours(false)
                        .displayDays(false)
                        .displayMonth(true)
                        .displayYears(true)
                        .displayDaysOfMonth(true)
                        .mainColor(getResources().getColor(R.color.colorAccent))
                        .maxDateRange(Calendar.getInstance().getTime())
                        .defaultDate(Calendar.getInstance().getTime())
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                // dd-MM-yyyy gives a two-digit day and month and a four-digit
                                // year, the same pattern that init uses for the default range.
                                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                strFromDate = dateFormat.format(date);
                                // The label gets three leading spaces, while strFromDate keeps
                                // only the formatted date that is sent to the server.
                                txtChooseFromDate.setText("   " + strFromDate);
                                callAPIAccording();
                            }
                        }).display();


            }
        });

        // Same picker as for the start date, but it sets the end of the range.
        txtChooseToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSoftKeyboard(getActivity());
                new SingleDateAndTimePickerDialog.Builder(getActivity())
                        .bottomSheet()
                        .curved()
                        .displayMinutes(false)
                        .displayHours(false)
                        .displayDays(false)
                        .displayMonth(true)
                        .displayYears(true)
                        .mainColor(getResources().getColor(R.color.colorAccent))
                        .displayDaysOfMonth(true)
                        .maxDateRange(Calendar.getInstance().getTime())
                        .defaultDate(Calendar.getInstance().getTime())
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                strToDate = dateFormat.format(date);
                                txtChooseToDate.setText("   " + strToDate);
                                callAPIAccording();

                            }
                        }).display();


            }
        });
        // Initial range is today and the date thirty days before. The labels get no leading spaces
        // here, unlike after a pick.
        Date date = Calendar.getInstance().getTime();

        System.out.println("Current time => " + date);

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(date);
        // Default range: the last 30 days up to today
        Calendar cal = Calendar.getInstance();
        // Calendar.add carries into month and year, so thirty days back from the first days of a
        // year lands in the previous year's December.
        cal.add(Calendar.DAY_OF_YEAR, -30);
        strFromDate = df.format(cal.getTime());
        strToDate = formattedDate;
        txtChooseToDate.setText(strToDate);
        txtChooseFromDate.setText(strFromDate);
        // First fetch: indicator is still 1, so this loads the material-type pie chart.
        callAPIAccording();

    }

    /**
     * Hides the views of the other tabs and starts the fetch for the selected one. The pie and bar
     * charts are never made visible here; their builders show them once data arrives, so a chart
     * tab shows nothing new until its response is parsed. For example, tapping locations sets
     * indicator to 3, hides both charts, shows the map and fetches points.
     */
    private void callAPIAccording() {
        if (indicator == 1) {
            businessIndividualChart.setVisibility(View.GONE);
            mapFragment.getView().setVisibility(View.GONE);
            getMatarialTypeANalytics();
        } else if (indicator == 2) {
            materialTypePieChart.setVisibility(View.GONE);
            mapFragment.getView().setVisibility(View.GONE);
            getBusinessIndividualAnaytics();
        } else if (indicator == 3) {
            mapFragment.getView().setVisibility(View.VISIBLE);
            materialTypePieChart.setVisibility(View.GONE);
            businessIndividualChart.setVisibility(View.GONE);
            getLocationAnalytics();
        }
    }

    /**
     * Builds the pie chart from NoOfEmp, so it must run after a material-type response has filled
     * that list. Fifteen colours are set, and MPAndroidChart colours slice i with entry i modulo
     * the list size, so a sixteenth category reuses the first colour.
     */
    private void setMaterialTypePieChartDate() {
        final int[] MY_COLORS = {Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140),
                Color.rgb(140, 234, 255), Color.rgb(255, 140, 157), Color.rgb(193, 37, 82), Color.rgb(255, 102, 0),
                Color.rgb(245, 199, 0), Color.rgb(106, 150, 31), Color.rgb(179, 100, 53), Color.rgb(207, 248, 246),
                Color.rgb(148, 212, 212), Color.rgb(136, 180, 187), Color.rgb(118, 174, 175), Color.rgb(42, 109, 130)};
        materialTypePieChart.setVisibility(View.VISIBLE);
        businessIndividualChart.setVisibility(View.GONE);
        materialTypePieChart.setCenterText("Material Type");
        try {
            // The data set label is empty; the legend lists each slice under its category name
            // instead.
            PieDataSet dataSet = new PieDataSet(NoOfEmp, "");
            dataSet.setColors(MY_COLORS);
            PieData data = new PieData(dataSet);
            materialTypePieChart.setData(data);
            // Slice labels are off, so category names appear only in the vertical legend at the
            // chart's upper left.
            materialTypePieChart.setDrawEntryLabels(false);
            materialTypePieChart.setEntryLabelTextSize(10f);
            Legend legend = materialTypePieChart.getLegend();
            legend.setEnabled(true);
            legend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);

            // notifyDataSetChanged makes the chart recompute from the new data before the
            // 1.5-second animation redraws it.
            materialTypePieChart.notifyDataSetChanged();
            materialTypePieChart.animateXY(1500, 1500);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Draws two groups, Business and Individual, each with a Total Trips bar on the left and a
     * Total Tasks bar on the right. For example, business trips 40, business tasks 25, individual
     * trips 10 and individual tasks 5 give bars of 40 and 25 in the first group and 10 and 5 in
     * the second.
     */
    private void setBusinessIndividualChart(int businessTrips, int businessTask, int individualTrips, int individualTask) {
        businessIndividualChart.setVisibility(View.VISIBLE);
        // No description, zoom, scaling, shadows or grid background, so the layout set below stays
        // fixed on screen.
        businessIndividualChart.setDescription(null);
        businessIndividualChart.setPinchZoom(false);
        businessIndividualChart.setScaleEnabled(false);
        businessIndividualChart.setDrawBarShadow(false);
        businessIndividualChart.setDrawGridBackground(false);
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("Business");
        xVals.add("Individual");
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        // yVals1 holds trips and yVals2 holds tasks. Because set1 comes first in BarData, trips
        // are drawn first in each group.
        yVals1.add(new BarEntry(1, businessTrips));
        yVals2.add(new BarEntry(1, businessTask));
        yVals1.add(new BarEntry(2, individualTrips));
        yVals2.add(new BarEntry(2, individualTask));


        BarDataSet set1;
        BarDataSet set2;

        set1 = new BarDataSet(yVals1, "Total Trips");
        set1.setColor(getResources().getColor(R.color.robins_egg_two));
        set2 = new BarDataSet(yVals2, "Total Tasks");
        set2.setColor(getResources().getColor(R.color.weird_green));


        BarData data = new BarData(set1, set2);

        // LargeValueFormatter shortens large bar values by adding a magnitude suffix.
        data.setValueFormatter(new LargeValueFormatter());
        businessIndividualChart.setData(data);

        float groupSpace = 0.4f;
        float barSpace = 0f;
        float barWidth = 0.3f;

        BarData barData = businessIndividualChart.getBarData();
        barData.setBarWidth(barWidth);
        businessIndividualChart.getXAxis().setAxisMinimum(0);
        // Group width is (barWidth + barSpace) × 2 data sets + groupSpace = (0.3 + 0) × 2 + 0.4 =
        // 1, so the two groups span 0 to 2 and each centred axis label sits under its group.
        businessIndividualChart.getXAxis().setAxisMaximum(0 + businessIndividualChart.getBarData().getGroupWidth(groupSpace, barSpace) * 2);

        // groupBars repositions every entry, so the x values 1 and 2 given to the BarEntry objects
        // are replaced. Business occupies 0 to 1 and Individual 1 to 2. The bar width must
        // be set before this, because the group width is derived from it.
        businessIndividualChart.groupBars(0.0f, groupSpace, barSpace);
        // Tapping a bar does not highlight it.
        businessIndividualChart.getData().setHighlightEnabled(false);
        businessIndividualChart.invalidate();

        // The legend is drawn inside the chart area at the top right, offset 20 down from the top
        // edge, with its entries in one row.
        Legend l = businessIndividualChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(true);
        l.setYOffset(20f);
        l.setXOffset(0f);
        l.setYEntrySpace(0f);
        l.setTextSize(12f);

        XAxis xAxis = businessIndividualChart.getXAxis();
        // Granularity 1 keeps axis labels at whole steps, so each label lines up with one group.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        // With centred labels, the label of index i (its xVals entry, through
        // IndexAxisValueFormatter) is drawn at i + 0.5, the centre of the group of width 1 that
        // starts at i.
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        // This maximum of 6 replaces the 2 set above and leaves empty space to the right of the
        // two groups.
        xAxis.setAxisMaximum(6);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
        // Only the left axis is drawn. Its minimum of 0 anchors the bars at zero. setSpaceTop(35f)
        // adds 35 percent of the value range above the top value, so a top value of 40 leaves room
        // up to about 54.
        businessIndividualChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = businessIndividualChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0);
    }


    /**
     * Adds ten items on a diagonal, at latitude i - 34 and longitude i + 151 for i from 0 to 9,
     * which runs from (-34, 151) to (-25, 160), then clusters them. mClusterManager must already
     * exist, so this may only run after the map is ready.
     */
    private void setClusters() {

        for (int i = 0; i < 10; i++) {
            LatLng position = new LatLng(i - 34, i + 151);
            SampleClusterItem clusterItem = new SampleClusterItem(position);
            mClusterManager.addItem(clusterItem);
        }
        mClusterManager.cluster();

    }


    /**
     * Markers go through mClusterManager, which is created only in the map-ready callback, so
     * before the map is ready this does nothing and that callback fetches instead. Old markers are cleared before the request, so each response
     * shows only the current range.
     */
    private void getLocationAnalytics() {
        // Until the map is ready, its ready callback fetches the locations.
        if (mClusterManager == null) {
            return;
        }
        mClusterManager.clearItems();
        final List<SampleClusterItem> items = new ArrayList<SampleClusterItem>();
        // Posts the shared filter form. The response centres the map on the first location and
        // adds one cluster item for each location.
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.logistics.example/app/Order_Location_Analytics", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // A response with success false carries an integer msg code in extras instead
                    // of data.
                    if (jsonObject1.getBoolean("success")) {
                        JSONArray array = jsonObject1.getJSONObject("extras").getJSONArray("Data");
                        // An empty Data array hides the map instead of showing an empty one.
                        if (array.length() == 0) {
                            mapFragment.getView().setVisibility(View.GONE);
                        } else {
                            // The camera moves to the first location at zoom 10. The other
                            // locations may lie outside that view until the user pans or zooms
                            // out.
                            LatLng mPostion = new LatLng(array.getJSONObject(0).getDouble("lat"), array.getJSONObject(0).getDouble("lng"));
                            CameraPosition cameraPosition = null;
                            cameraPosition = new CameraPosition.Builder()
                                    .target(mPostion).zoom(10).build();
                            mMap.animateCamera(CameraUpdateFactory
                                    .newCameraPosition(cameraPosition));
                            mapFragment.getView().setVisibility(View.VISIBLE);
                        }
                        // Each location becomes one item in the cluster manager, read as lat and
                        // lng doubles. A missing key throws JSONException and stops the loop part
                        // way.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObjectLocation = array.getJSONObject(i);
                            items.add(new SampleClusterItem(new LatLng(jsonObjectLocation.getDouble("lat"), jsonObjectLocation.getDouble("lng"))));
                            mClusterManager.addItem(new SampleClusterItem(new LatLng(jsonObjectLocation.getDouble("lat"), jsonObjectLocation.getDouble("lng"))));

                        }
                    } else {
                        Log.v("responce", "erro4");
                        // Codes 5 and 6 are treated as an expired session. Any other code is used
                        // as an index into AllVariables.ApiMessages to get the alert text.
                        int msg_id = jsonObject1.getJSONObject("extras").getInt("msg");
                        if (msg_id == 6 || msg_id == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(),
                                    LoginScreenActivity.class);
                            // The new-task and clear-task flags start the login screen in a fresh
                            // task and drop the existing back stack; the hosting activity is then
                            // finished.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[msg_id]);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed or incomplete JSON is only logged, and the map is left as it was.
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                // Every Volley error, including a timeout or a server error status, shows this
                // same connection toast.
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so the filters are read at send
                // time rather than when the request object was created. USER_MAPPING_TYPE is left
                // out if neither radio button is checked.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                if (radioButtonSender.isChecked()) {
                    params.put("USER_MAPPING_TYPE", "1");
                } else if (radioButtonReceiver.isChecked()) {
                    params.put("USER_MAPPING_TYPE", "2");
                }
                params.put("Start_Date", strFromDate);
                params.put("End_Date", strToDate);
                return params;
            }
        };
        // A 100000 ms timeout with Volley's default single retry and backoff multiplier of 1. On
        // retry the timeout grows by itself times the multiplier, so the second attempt waits up
        // to 200000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "req_login");
    }

    /**
     * Fetches trip and task counts for business and individual orders and passes the four integers
     * to setBusinessIndividualChart. The filter form, retry policy and error handling match the
     * location request.
     */
    private void getBusinessIndividualAnaytics() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.logistics.example/app/Order_Tasks_Trips_Analytics", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    if (jsonObject1.getBoolean("success")) {
                        // Data is a single object here, not an array. Each of its four counts must
                        // be present as an integer, or getInt throws and the chart is left
                        // unchanged.
                        JSONObject object = jsonObject1.getJSONObject("extras").getJSONObject("Data");
                        int businessTrips = object.getInt("Business_Trips");
                        int businessTask = object.getInt("Business_Tasks");
                        int individualTrips = object.getInt("Individual_Trips");
                        int individualTask = object.getInt("Individual_Tasks");
                        setBusinessIndividualChart(businessTrips, businessTask, individualTrips, individualTask);
                    } else {
                        Log.v("responce", "erro4");
                        int msg_id = jsonObject1.getJSONObject("extras").getInt("msg");
                        // Same session rule as the location request: codes 5 and 6 lead to the
                        // login screen, and other codes show their matching message.
                        if (msg_id == 6 || msg_id == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(),
                                    LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[msg_id]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                if (radioButtonSender.isChecked()) {
                    params.put("USER_MAPPING_TYPE", "1");
                } else if (radioButtonReceiver.isChecked()) {
                    params.put("USER_MAPPING_TYPE", "2");
                }
                params.put("Start_Date", strFromDate);
                params.put("End_Date", strToDate);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "req_login");
    }

    /**
     * Starts a material-type fetch with fresh empty lists. The response callback appends to
     * whichever list NoOfEmp holds when it runs, which is the one created by the most recent call.
     */
    private void getMatarialTypeANalytics() {
        NoOfEmp = new ArrayList<>();
        materialNameList = new ArrayList();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.logistics.example/app/Order_Material_Type_Analytics", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    if (jsonObject1.getBoolean("success")) {
                        JSONArray materialTypeArray = jsonObject1.getJSONObject("extras").getJSONArray("Data");
                        // No categories hides the pie chart. Otherwise one slice is added per
                        // category and the chart is rebuilt.
                        if (materialTypeArray.length() == 0) {
                            materialTypePieChart.setVisibility(View.GONE);
                        } else {
                            for (int i = 0; i < materialTypeArray.length(); i++) {
                                JSONObject object = materialTypeArray.getJSONObject(i);
                                // Count is read as a string and parsed as a float to give the
                                // slice value, and Category_Name becomes the slice label shown in
                                // the legend. For example, counts of 12 and 3 give slices covering
                                // 80 and 20 percent of the circle.
                                NoOfEmp.add(new PieEntry(Float.parseFloat(object.getString("Count")), object.getString("Category_Name")));
                                // The value is discarded, but getString still throws JSONException
                                // when CategoryID is absent, which ends parsing before the chart
                                // is drawn.
                                object.getString("CategoryID");
                            }
                            setMaterialTypePieChartDate();
                        }
                    } else {
                        Log.v("responce", "erro4");
                        int msg_id = jsonObject1.getJSONObject("extras").getInt("msg");
                        if (msg_id == 6 || msg_id == 5) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(),
                                    LoginScreenActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();
                        } else {
                            mCommonMethods.showalert(AllVariables.ApiMessages[msg_id]);
                        }
                    }
                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen may have been left before the answer came.
                if (!isAdded()) {
                    return;
                }
                mCommonMethods.showToast("No Internet Connection please try again");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SessionID"));
                if (radioButtonSender.isChecked()) {
                    params.put("USER_MAPPING_TYPE", "1");
                } else if (radioButtonReceiver.isChecked()) {
                    params.put("USER_MAPPING_TYPE", "2");
                }
                params.put("Start_Date", strFromDate);
                params.put("End_Date", strToDate);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, "req_login");
    }


    /**
     * Same map setup as the anonymous callback in init, without zoom controls, the touch listener
     * or the pending location fetch. init passes that anonymous callback to getMapAsync, not this
     * fragment.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mClusterManager = new ClusterManager<SampleClusterItem>(getContext(), mMap);
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
    }

    @Override
    public void onPause() {


        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


}
