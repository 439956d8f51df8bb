/*
 * Shows a trader dashboard with a vertically scrolling ledger list built from an in-memory list of
 * TraderLedgerPojo rows, plus three tab labels that switch which panel is on screen. onCreateView
 * inflates the layout and hands it to init, which looks up the views, fills the list, wires the
 * RecyclerView to TraderLedgerAdapter and installs one click listener per tab. Each tab listener
 * restyles all three labels so that only the tapped one carries the tab background and the accent
 * colour. Accounts and Ledger also toggle layoutAccounts and layoutLedger between VISIBLE and
 * GONE. generateMarkerIcon separately builds a square map-marker icon with IconGenerator.
 */
package com.syvatix.octopus.fragment.trader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.maps.android.ui.IconGenerator;
import com.syvatix.octopus.R;
import com.syvatix.octopus.adapters.traders.TraderLedgerAdapter;
import com.syvatix.octopus.pojos.TraderLedgerPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

public class TraderDashboardFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Rows shown by the ledger list; this list is the one handed to TraderLedgerAdapter, and being
     * a field it lives as long as the fragment instance rather than the view.
     */
    List<TraderLedgerPojo> albumList = new ArrayList<>();
    TraderLedgerAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    RegularTextView txtAccounts, txtOrders, txtLedger;
    LinearLayout layoutAccounts, layoutLedger;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trader_dashboard, container, false);
        init(rootView);

        return rootView;
    }

    /**
     * Must run after inflation because every lookup reads rootView; the view fields stay null
     * until then, and all three tab listeners rely on them.
     */
    private void init(View rootView) {

        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        txtAccounts = (RegularTextView) rootView.findViewById(R.id.txtAccounts);
        txtOrders = (RegularTextView) rootView.findViewById(R.id.txtOrders);
        txtLedger = (RegularTextView) rootView.findViewById(R.id.txtLedger);
        layoutAccounts = (LinearLayout) rootView.findViewById(R.id.layoutAccounts);
        layoutLedger = (LinearLayout) rootView.findViewById(R.id.layoutLedger);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // Each row holds a date, a description, the amount as text and an int code. Credited rows
        // use 1 and debited rows use 2. A view made again (back from the back stack) starts afresh.
        albumList.clear();
        albumList.add(new TraderLedgerPojo("02 Dec 2018", "credited to bank", "500", 1));
        albumList.add(new TraderLedgerPojo("03 Dec 2018", "credited to bank", "600", 1));
        albumList.add(new TraderLedgerPojo("04 Dec 2018", "debited to bank", "7000", 2));
        albumList.add(new TraderLedgerPojo("05 Dec 2018", "credited to bank", "8000", 1));
        albumList.add(new TraderLedgerPojo("06 Dec 2018", "debited to bank", "4533", 2));
        albumList.add(new TraderLedgerPojo("07 Dec 2018", "debited to bank", "7500", 2));
        albumList.add(new TraderLedgerPojo("08 Dec 2018", "credited to bank", "4500", 1));
        albumList.add(new TraderLedgerPojo("09 Dec 2018", "credited to bank", "1200", 1));
        albumList.add(new TraderLedgerPojo("10 Dec 2018", "debited to bank", "1500", 2));

        // VERTICAL with reverseLayout false lays rows top to bottom in list order, so the 02 Dec
        // row comes first and the 10 Dec row last.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new TraderLedgerAdapter(getContext(), albumList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Attaching the adapter hands the nine rows in albumList to the list for display.
        recyclerView.setAdapter(mAdapter);


        // Accounts tab highlights itself, greys the other two labels, shows the accounts panel and
        // hides the ledger panel.
        txtAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txtAccounts.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tab_background));
                txtAccounts.setTextColor(getResources().getColor(R.color.colorAccent));
                txtOrders.setTextColor(getResources().getColor(R.color.warm_grey_two));
                txtLedger.setTextColor(getResources().getColor(R.color.warm_grey_two));

                txtOrders.setBackgroundDrawable(null);
                txtLedger.setBackgroundDrawable(null);
                layoutAccounts.setVisibility(View.VISIBLE);
                layoutLedger.setVisibility(View.GONE);
            }
        });

        // Orders tab restyles the labels the same way but does not touch layoutAccounts or
        // layoutLedger, so whichever panel was last shown stays on screen.
        txtOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txtOrders.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tab_background));
                txtOrders.setTextColor(getResources().getColor(R.color.colorAccent));
                txtAccounts.setTextColor(getResources().getColor(R.color.warm_grey_two));
                txtLedger.setTextColor(getResources().getColor(R.color.warm_grey_two));

                txtAccounts.setBackgroundDrawable(null);
                txtLedger.setBackgroundDrawable(null);

            }
        });

        // Ledger tab mirrors Accounts: the ledger panel becomes VISIBLE and the accounts panel
        // GONE.
        txtLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txtLedger.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_tab_background));
                txtLedger.setTextColor(getResources().getColor(R.color.colorAccent));
                txtAccounts.setTextColor(getResources().getColor(R.color.warm_grey_two));
                txtOrders.setTextColor(getResources().getColor(R.color.warm_grey_two));

                txtOrders.setBackgroundDrawable(null);
                txtAccounts.setBackgroundDrawable(null);

                layoutAccounts.setVisibility(View.GONE);
                layoutLedger.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Builds a marker bitmap in which the background drawable wraps a blank child view, so the
     * icon's look comes from marker_drawable_background and its inner size from shape_size.
     */
    private void generateMarkerIcon() {
        IconGenerator iconGenerator = new IconGenerator(getActivity());

        //Desired marker size
        int size = getResources().getDimensionPixelSize(R.dimen.shape_size);

        //Background drawable
        iconGenerator.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.marker_drawable_background, null));

        //Create a child view in Java
        View child = new View(getActivity());
        // The same pixel size is used for width and height, so the content area is square; for
        // example, a shape_size of 40px gives a 40 by 40 child.
        child.setLayoutParams(new ViewGroup.LayoutParams(size, size));

        iconGenerator.setContentView(child);
        // makeIcon measures the content view and renders it, together with the background, into a
        // Bitmap.
        iconGenerator.makeIcon();
    }


    /**
     * Only forwards to the base class; nothing here reads the host context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
