/*
 * Shows the drivers of an order, one row each with name, phone, vehicle number and photo. Each row
 * also has a rate button that passes the row's DriverPojo to the OnDriverClick callback supplied
 * by the caller. The indicator given at construction never changes, and on every row it decides
 * whether the rate button is shown (1) or hidden (2).
 */
package com.syvatix.octopus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.DriverPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class MainOrderDriverInfoAdapter extends RecyclerView.Adapter<MainOrderDriverInfoAdapter.MyViewHolder> {

    private Context mContext;
    private int position;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    private List<DriverPojo> albumList;
    /**
     * Display mode: 1 shows the rate button and 2 hides it. Any other value leaves the button's
     * visibility as the layout or an earlier bind set it.
     */
    private int indicator;
    /**
     * Called directly by the rate button's click, so it must be non-null whenever that button can
     * be tapped.
     */
    OnDriverClick onDriverClick;

    public MainOrderDriverInfoAdapter(Context mContext, List<DriverPojo> albumList, OnDriverClick onDriverClick,int indicator) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onDriverClick = onDriverClick;
        this.indicator = indicator;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_driver_info_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int index) {
        position = holder.getAdapterPosition();

        mAllsharedpreference = new Allsharedpreference(mContext);

        final DriverPojo album = albumList.get(holder.getAdapterPosition());

        holder.txtDriverName.setText(album.getDriver_Name());
        holder.txtDriverPhoneNumber.setText(album.getDriver_Phone_Number());
        holder.txtDriverVehileType.setText(album.getVehicleNumber());

        // Without an image the pending load is dropped and the layout's placeholder put back, so a
        // recycled row never shows another driver's photo.
        if (album.isImageAvailable()) {
            Glide.with(mContext).load(album.getImageOriginal()).into(holder.imageViewDriver);
        } else {
            Glide.with(mContext).clear(holder.imageViewDriver);
            holder.imageViewDriver.setImageResource(R.drawable.circle_background_profile);
        }

        // A new listener on each bind captures this row's final album, so a recycled row rates the
        // driver it currently shows.
        holder.buttonRateDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onDriverClick.onDriverRatingSelected(album);
            }
        });

        // This check runs on every bind, but indicator is fixed, so every row gets the same
        // result.
        if (indicator == 1) {
            holder.buttonRateDriver.setVisibility(View.VISIBLE);
        }
        else if (indicator ==2) {
            holder.buttonRateDriver.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewDriver;
        Button buttonRateDriver;
        RegularTextView txtDriverName, txtDriverPhoneNumber, txtDriverVehileType;

        public MyViewHolder(View view) {
            super(view);
            imageViewDriver = (ImageView) view.findViewById(R.id.imageViewDriver);
            buttonRateDriver = (Button) view.findViewById(R.id.buttonRateDriver);

            txtDriverName = (RegularTextView) view.findViewById(R.id.txtDriverName);
            txtDriverPhoneNumber = (RegularTextView) view.findViewById(R.id.txtDriverPhoneNumber);
            txtDriverVehileType = (RegularTextView) view.findViewById(R.id.txtDriverVehileType);
        }
    }

    /**
     * Implemented by the host screen; it receives the driver whose rate button was tapped.
     */
    public interface OnDriverClick {
        void onDriverRatingSelected(DriverPojo driver);
    }

}
