/*
 * Shows a read-only, numbered breakdown of a price split, one row per PriceSplitAdapterPojo. Each
 * bind fills four text views from the item's contact, address and split price; there are no click
 * handlers or selection state. Row numbers are 1-based, derived from the bind position.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.PriceSplitAdapterPojo;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class ShowPriceSplitAdapter extends RecyclerView.Adapter<ShowPriceSplitAdapter.MyViewHolder> {

    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    private Context mContext;
    private List<PriceSplitAdapterPojo> albumList;
    private List<String> albumListPrices;

    private int position;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtPosition;
        RegularTextView txtPickupContact;
        MediumTextView txtPickLocation, txtPrice;
        public Button buttonApply;

        public MyViewHolder(View view) {
            super(view);

            txtPosition = (TextView) view.findViewById(R.id.txtPosition);
            txtPickupContact = (RegularTextView) view.findViewById(R.id.txtPickupContact);
            txtPickLocation = (MediumTextView) view.findViewById(R.id.txtPickLocation);
            txtPrice = (MediumTextView) view.findViewById(R.id.txtPrice);
        }
    }


    public ShowPriceSplitAdapter(Context mContext, List<PriceSplitAdapterPojo> albumList, List<String> albumListPrices) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.albumListPrices = albumListPrices;
    }

    @Override
    public ShowPriceSplitAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_price_split_adapter, parent, false);

        return new ShowPriceSplitAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ShowPriceSplitAdapter.MyViewHolder holder, final int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        PriceSplitAdapterPojo album = albumList.get(holder.getAdapterPosition());

        // Displays position plus one, so the first row reads 1 and the fifth reads 5.
        holder.txtPosition.setText(String.valueOf(position + 1));
        // Joins phone and name with " ,", e.g. phone P and name N show as "P ,N"; getContactPojo()
        // must return a non-null object or the bind throws.
        holder.txtPickupContact.setText(album.getContactPojo().getContactPhoneNumber() + " ," + album.getContactPojo().getContactName());
        // Likewise needs a non-null address object.
        holder.txtPickLocation.setText(album.getAddressPojo().getAddress());
        // Prefixes the split price with "Rs." by string concatenation, so a price that prints as
        // 250 shows as "Rs.250".
        holder.txtPrice.setText("Rs." + album.getSplitPrice());
    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }


}
