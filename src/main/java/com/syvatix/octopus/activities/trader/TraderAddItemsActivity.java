/*
 * Shows a fixed list of ten item categories in a RecyclerView and returns the selection to the
 * calling screen. The adapter receives both the full list and an empty selection list. The Next
 * button sends that same selection list back under "Contacts" with RESULT_OK and closes the
 * screen.
 */
package com.syvatix.octopus.activities.trader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.adapters.traders.AddItemsAdapter;
import com.syvatix.octopus.pojos.ItemPojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TraderAddItemsActivity extends AppCompatActivity {

    /**
     * albumListSelected is created once and never replaced, so the instance handed to
     * AddItemsAdapter is the one that Next returns.
     */
    private List<ItemPojo> albumListSelected = new ArrayList<>(), albumListItems = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    ImageView imgBackButton;
    Button buttonNext;
    AddItemsAdapter mAdapter;

    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;

    int OrderTypeIndication = 0;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trader_add_items);

        //***************************Init Calling******************************
        init();
    }

    /**
     * Called once from onCreate after setContentView; it wires the back and Next buttons, fills
     * the list and attaches the adapter.
     */
    private void init() {

        mCommonMethods = new CommonMethods(TraderAddItemsActivity.this);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());

        imgBackButton = findViewById(R.id.imgBackButton);
        buttonNext = findViewById(R.id.buttonNext);


        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        // Entries are built in code with ids "1" to "10", all unchecked (false); several share the
        // label "Books" and differ only by id.
        albumListItems.add(new ItemPojo("Books", "1", false));
        albumListItems.add(new ItemPojo("Material", "2", false));
        albumListItems.add(new ItemPojo("Cloth Material", "3", false));
        albumListItems.add(new ItemPojo("Home Accessories", "4", false));
        albumListItems.add(new ItemPojo("Kitchen Wear", "5", false));
        albumListItems.add(new ItemPojo("Furniture", "6", false));
        albumListItems.add(new ItemPojo("Books", "7", false));
        albumListItems.add(new ItemPojo("Books", "8", false));
        albumListItems.add(new ItemPojo("Books", "9", false));
        albumListItems.add(new ItemPojo("Books", "10", false));
        mLayoutManager = new LinearLayoutManager(TraderAddItemsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new AddItemsAdapter(getApplicationContext(), albumListItems, albumListSelected);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        OrderTypeIndication = mAllsharedPreference.getShared_Int("Trader_Order_Type");

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast holds because the field is created as an ArrayList; the caller reads
                // the list from the extras under "Contacts".
                bundle.putSerializable("Contacts", (Serializable) albumListSelected);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
