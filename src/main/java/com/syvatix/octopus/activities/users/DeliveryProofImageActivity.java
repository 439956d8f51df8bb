/*
 * Displays one list of delivery proof images in a vertical RecyclerView, chosen by the "Indicator"
 * int extra: 1 for pick-up images, 2 for drop images, 3 for drop signatures. onCreate reads all
 * three lists from serializable intent extras, sets the matching title, and passes the chosen list
 * to recyclerInit, which builds the adapter and layout manager.
 */
package com.syvatix.octopus.activities.users;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.adapters.DeliveryProofImagesAdapter;
import com.syvatix.octopus.pojos.DeliveryProofImagePojo;
import com.syvatix.octopus.textstyle.RegularTextView;

import java.util.ArrayList;
import java.util.List;

public class DeliveryProofImageActivity extends AppCompatActivity {

    RecyclerView imagesRecyclerView;
    RecyclerView.Adapter mAdapter;
    ImageView imgBack;
    RegularTextView txtImageName;
    int Indicator;
    /**
     * The empty lists set here are replaced in onCreate by the intent extras, and
     * getSerializableExtra returns null for a missing key, so any of these can become null.
     */
    List<DeliveryProofImagePojo> PickUpImages = new ArrayList<>();
    List<DeliveryProofImagePojo> DropImages = new ArrayList<>();
    List<DeliveryProofImagePojo> DropSignatures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_proof_image);
        imagesRecyclerView = (RecyclerView)findViewById(R.id.imagesRecyclerView);
        txtImageName = (RegularTextView)findViewById(R.id.txtImageName);
        imgBack = (ImageView)findViewById(R.id.imgBack);

        // A missing extra gives 0, which matches no branch below: the title keeps whatever text
        // the layout sets and the RecyclerView gets no adapter, so no images are shown.
        Indicator = getIntent().getIntExtra("Indicator",0);
        // The casts are unchecked; only the outer object's type is verified, not the type of its
        // elements.
        PickUpImages = (List<DeliveryProofImagePojo>)getIntent().getSerializableExtra("PickImages");
        DropImages = (List<DeliveryProofImagePojo>)getIntent().getSerializableExtra("DropImages");
        DropSignatures = (List<DeliveryProofImagePojo>)getIntent().getSerializableExtra("Signatures");

        if(Indicator == 1){
            txtImageName.setText("Pick Up Image");
            recyclerInit(PickUpImages);
        }else if(Indicator == 2){
            txtImageName.setText("Drop Image");
            recyclerInit(DropImages);
        }else if(Indicator == 3){
            txtImageName.setText("Drop Signature");
            recyclerInit(DropSignatures);
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a new DeliveryProofImagesAdapter over the given list with this activity as context,
     * and lays the items out top to bottom without reversing.
     */
    private void recyclerInit(List<DeliveryProofImagePojo> images){
        mAdapter = new DeliveryProofImagesAdapter(images,this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        imagesRecyclerView.setLayoutManager(linearLayoutManager);
        imagesRecyclerView.setItemAnimator(new DefaultItemAnimator());

        imagesRecyclerView.setAdapter(mAdapter);
    }
}
