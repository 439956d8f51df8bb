/*
 * Lists the packages of an order, received as a serializable extra under "OrderDetails", in a
 * vertical RecyclerView. onCreate reads the list before init runs, and init hands that list to
 * TraderViewOrderDetailsAdapter. The back arrow only closes the screen. An order-type integer is
 * also loaded from shared preferences into a field.
 */
package com.syvatix.octopus.activities.trader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.adapters.traders.TraderViewOrderDetailsAdapter;
import com.syvatix.octopus.pojos.TraderPackagePojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

public class TraderViewOrderDetailsActivity extends AppCompatActivity {

    ImageView imgBackButton;

    TraderViewOrderDetailsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    RecyclerView recyclerView;
    /**
     * Replaced in onCreate by the list from the intent; it must be set before init, because the
     * adapter takes this reference.
     */
    private List<TraderPackagePojo> albumListPackage = new ArrayList<>();
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;
    int OrderTypeIndication=0;
    private static final int PERMISSIONS_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trader_view_added_details);
        // Reads the key that TraderConfirmOrderActivity fills; a missing extra would leave the
        // list unset, and this cast expects an ArrayList.
        albumListPackage = (ArrayList<TraderPackagePojo>) getIntent().getExtras().getSerializable("OrderDetails");
        init();
    }

    private void init() {
        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        OrderTypeIndication = mAllsharedPreference.getShared_Int("Trader_Order_Type");
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The items run top to bottom; false means the first item is drawn at the top.
        mLayoutManager = new LinearLayoutManager(TraderViewOrderDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter gets the application context rather than this activity, along with the list
        // loaded in onCreate.
        mAdapter = new TraderViewOrderDetailsAdapter(getApplicationContext(), albumListPackage);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

}
