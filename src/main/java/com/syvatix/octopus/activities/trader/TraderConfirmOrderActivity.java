/*
 * Shows how many packages the incoming order list holds and lets the user open that list in detail
 * or go back. The list arrives as a serializable extra under "OrderDetails" and is passed on
 * unchanged under the same key to TraderViewOrderDetailsActivity. An order-type integer is also
 * read from shared preferences into a field. The intent, the list and the views are all set up
 * once, in onCreate and then init.
 */
package com.syvatix.octopus.activities.trader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.TraderPackagePojo;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TraderConfirmOrderActivity extends AppCompatActivity {

    ImageView imgBackButton;
    MediumTextView txtOrderCount;

    CommonMethods mCommonMethods;
    LinearLayout layoutViewOrderDetails;
    /**
     * Holds the order's packages; the count label and the detail screen both read it after
     * onCreate replaces this empty list with the intent's list.
     */
    private List<TraderPackagePojo> albumListPackage = new ArrayList<>();
    Allsharedpreference mAllsharedPreference;
    int OrderTypeIndication = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trader_confirm_order);
        // The extra must be a serializable list stored under "OrderDetails"; the same key is used
        // when the list is forwarded below.
        albumListPackage = (ArrayList<TraderPackagePojo>) getIntent().getExtras().getSerializable("OrderDetails");
        init();
    }

    private void init() {
        mCommonMethods = new CommonMethods(this);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        OrderTypeIndication = mAllsharedPreference.getShared_Int("Trader_Order_Type");
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        txtOrderCount = (MediumTextView) findViewById(R.id.txtOrderCount);
        // Shows the package count as plain text, for example three packages give "3".
        txtOrderCount.setText(String.valueOf(albumListPackage.size()));
        layoutViewOrderDetails = (LinearLayout) findViewById(R.id.layoutViewOrderDetails);

        layoutViewOrderDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntentViewOrder = new Intent(getApplicationContext(), TraderViewOrderDetailsActivity.class);
                Bundle args = new Bundle();
                // The cast is needed because the field is declared as List, which is not
                // Serializable; it only works because the object read from the intent was cast to
                // ArrayList in onCreate.
                args.putSerializable("OrderDetails", (Serializable) albumListPackage);
                mIntentViewOrder.putExtras(args);
                startActivity(mIntentViewOrder);
            }
        });
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's back arrow behaves like the system back key.
                onBackPressed();
            }
        });

    }
}
