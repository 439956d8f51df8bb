/*
 * Shows delivery proof images in a RecyclerView, one row per DeliveryProofImagePojo. Each row gets
 * a caption chosen from the item's indicator and an image that Glide loads from the item's URL.
 * The constructor keeps the caller's list by reference, so later changes to it appear once the
 * owner calls a notify method.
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
import com.syvatix.octopus.pojos.DeliveryProofImagePojo;
import com.syvatix.octopus.textstyle.RegularTextView;

import java.util.List;

public class DeliveryProofImagesAdapter extends RecyclerView.Adapter<DeliveryProofImagesAdapter.ViewHolder> {

    List<DeliveryProofImagePojo> Entries;
    Context context;

    public DeliveryProofImagesAdapter(List<DeliveryProofImagePojo> imagePojos, Context context) {
        Entries = imagePojos;
        this.context = context;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_delivery_proof_adapter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeliveryProofImagePojo image = Entries.get(position);
        // Indicators 1, 2 and 3 pick the caption prefix, and the number after it is position+1, so
        // the row at position 0 reads "Pick Up Image - 1" for indicator 1. Any other value leaves
        // the caption unchanged.
        if (image.getIndicator() == 1) {
            holder.txtName.setText("Pick Up Image - "+ String.valueOf(position+1));
        } else if (image.getIndicator() == 2) {
            holder.txtName.setText("Drop Image - "+ String.valueOf(position+1));
        }
        else if (image.getIndicator() == 3) {
            holder.txtName.setText("Drop Signature - "+ String.valueOf(position+1));
        }
        // Glide binds the request to the ImageView, so a later load into the same recycled view
        // replaces the earlier one.
        Glide.with(context).load(image.getImageUrl()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return Entries.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RegularTextView txtName;
        ImageView image;


        public ViewHolder(View itemView) {
            super(itemView);
            txtName = (RegularTextView) itemView.findViewById(R.id.txtName);
            image = (ImageView) itemView.findViewById(R.id.image);


        }
    }
}
