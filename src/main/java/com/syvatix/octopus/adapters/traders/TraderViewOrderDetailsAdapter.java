/*
 * Shows the packages of an order as read-only cards, one per TraderPackagePojo. Each bind writes
 * weight and size with unit suffixes, plus the contact's phone number and address, into the card's
 * text views. No listeners are attached, so the cards only display data.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.TraderPackagePojo;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class TraderViewOrderDetailsAdapter extends RecyclerView.Adapter<TraderViewOrderDetailsAdapter.MyViewHolder> {

    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    private Context mContext;
    private List<TraderPackagePojo> albumList;
    private int position;
    private int indicator;
    AddressPojo album;
    int row_index = 0;

    /**
     * Binding writes to four of these views; the delivery type and the card keep whatever the
     * layout defines.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MediumTextView txtDeliveryType;
        public RegularTextView txtDeliveryAddress;
        public MediumTextView txtVolume;
        public MediumTextView txtPhoneNumber;
        public MediumTextView txtWeight;
        public TextView txtPosition;
        public MaterialCardView cardViewClick;

        public MyViewHolder(View view) {
            super(view);
            txtDeliveryType = (MediumTextView) view.findViewById(R.id.txtDeliveryType);
            txtDeliveryAddress = (RegularTextView) view.findViewById(R.id.txtDeliveryAddress);
            txtVolume = (MediumTextView) view.findViewById(R.id.txtVolume);
            txtPhoneNumber = (MediumTextView) view.findViewById(R.id.txtPhoneNumber);
            txtWeight = (MediumTextView) view.findViewById(R.id.txtWeight);
            cardViewClick = (MaterialCardView) view.findViewById(R.id.cardViewClick);
        }
    }


    /**
     * Keeps the caller's list reference, so later edits show only after the caller notifies the
     * adapter.
     */
    public TraderViewOrderDetailsAdapter(Context mContext, List<TraderPackagePojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_trader_view_order_details_adapter, parent, false);

        return new TraderViewOrderDetailsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TraderViewOrderDetailsAdapter.MyViewHolder holder, final int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        TraderPackagePojo album = albumList.get(holder.getAdapterPosition());

        // Units are appended by concatenation, e.g. a weight printing as 12 gives "12 kgs" and a
        // size printing as 3 gives "3 fts".
        holder.txtWeight.setText(album.getPackageWeight() + " kgs");
        holder.txtVolume.setText(album.getPackageSize()+" fts");
        // Phone and address both come from the package's contact object, which must be non-null
        // for the bind to finish.
        holder.txtPhoneNumber.setText(album.getContactPojo().getContactPhoneNumber());
        holder.txtDeliveryAddress.setText(album.getContactPojo().getContactAddress());
    }


    /**
     * Row count follows the albumList size; an empty list shows no cards.
     */
    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public int getPosition() {
        return albumList.indexOf(album);
    }

}
