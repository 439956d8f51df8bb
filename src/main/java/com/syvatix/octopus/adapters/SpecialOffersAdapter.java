/*
 * Shows special offers as image-only rows. Glide loads each image from the offer's URL, and a tap
 * on an image passes that row's offer to the OfferSelectionListener given at construction. The
 * caller's list is used by reference, and position only records the last bound row.
 */
package com.syvatix.octopus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.OffersPojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class SpecialOffersAdapter extends RecyclerView.Adapter<SpecialOffersAdapter.MyViewHolder> {

    private int position;
    private Context mContext;
    private List<OffersPojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    /**
     * Called from each image's click, so it must be non-null whenever an image can be tapped.
     */
    OfferSelectionListener offerSelectionListener;

    public SpecialOffersAdapter(Context mContext, List<OffersPojo> albumList, OfferSelectionListener offerSelectionListener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.offerSelectionListener = offerSelectionListener;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_view_special_offers_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int index) {

        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        final OffersPojo album = albumList.get(holder.getAdapterPosition());

        // Glide ties the request to the ImageView, so rebinding a recycled view replaces the
        // previous offer's load instead of mixing the two.
        Glide.with(mContext).load(album.getOfferUrl()).into(holder.imageViewOffers);

        // A new listener on each bind captures the final album, so a tap reports the offer this
        // row currently shows.
        holder.imageViewOffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerSelectionListener.onOfferSelected(album);
            }
        });


    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewOffers;

        public MyViewHolder(View view) {
            super(view);
            imageViewOffers = (ImageView) view.findViewById(R.id.imageViewOffers);
        }
    }

    /**
     * Implemented by the host screen to react when the user picks an offer.
     */
    public interface OfferSelectionListener {
        void onOfferSelected(OffersPojo offers);
    }

}
