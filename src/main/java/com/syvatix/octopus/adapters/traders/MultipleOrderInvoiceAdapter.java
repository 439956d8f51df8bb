/*
 * Shows one row per invoice of a split order: its distance, invoice name and address, split cost,
 * discount and total fare, plus a details section that each row opens or closes on its own. The
 * open state lives on each MultipleInvoicePojo rather than in the adapter, so it stays with its
 * entry when views are recycled. A tap on a row's details area flips that entry's flag and asks
 * for a full rebind. onBindViewHolder then sets the arrow and the section's visibility from the
 * flag.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.MultipleInvoicePojo;
import com.syvatix.octopus.pojos.OffersPojo;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class MultipleOrderInvoiceAdapter extends RecyclerView.Adapter<MultipleOrderInvoiceAdapter.MyViewHolder> {

    public interface OfferSelectionListener {
        void onOfferSelected(OffersPojo offersPojo);
    }

    /**
     * Invoice entries in display order. Taps change their clickedDetails flags in place, so the
     * caller's list sees the change.
     */
    private List<MultipleInvoicePojo> albumList;
    private Context mContext;
    private CommonMethods mCommonMethods;
    private int position;
    private Allsharedpreference mAllsharedpreference;
    private int indicator;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RegularTextView txtTotalDistance, txtPickupContact, txtBaseFarePrice,
                txtDiscountAmount, txtFinalBasePrice;
        MediumTextView txtPickLocation, txtPrice;
        ImageView imageViewIndicator;
        TextView txtPosition;
        /**
         * layoutViewDetails receives the taps, and layoutInvoice is the section those taps show or
         * hide.
         */
        LinearLayout layoutViewDetails, layoutInvoice;

        public MyViewHolder(View view) {
            super(view);
            txtTotalDistance = (RegularTextView) view.findViewById(R.id.txtTotalDistance);
            txtPickupContact = (RegularTextView) view.findViewById(R.id.txtPickupContact);
            txtPickLocation = (MediumTextView) view.findViewById(R.id.txtPickLocation);
            txtBaseFarePrice = (RegularTextView) view.findViewById(R.id.txtBaseFarePrice);
            txtDiscountAmount = (RegularTextView) view.findViewById(R.id.txtDiscountAmount);
            txtFinalBasePrice = (RegularTextView) view.findViewById(R.id.txtFinalBasePrice);
            txtPrice = (MediumTextView) view.findViewById(R.id.txtPrice);
            imageViewIndicator = (ImageView) view.findViewById(R.id.imageViewIndicator);
            txtPosition = (TextView) view.findViewById(R.id.txtPosition);
            layoutViewDetails = (LinearLayout) view.findViewById(R.id.layoutViewDetails);
            layoutInvoice = (LinearLayout) view.findViewById(R.id.layoutInvoice);
        }
    }


    public MultipleOrderInvoiceAdapter(Context mContext, List<MultipleInvoicePojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
        indicator = indicator;
    }

    @Override
    public MultipleOrderInvoiceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached to parent here because RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_multiple_order_invoice_adapter, parent, false);

        return new MultipleOrderInvoiceAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MultipleOrderInvoiceAdapter.MyViewHolder holder, int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        MultipleInvoicePojo album = albumList.get(holder.getAdapterPosition());
        // Appends the unit to the raw value, so 12.5 becomes "12.5 Kms".
        holder.txtTotalDistance.setText(album.getOrderDistance() + " Kms");
        holder.txtPickupContact.setText(album.getInvoiceName());
        holder.txtPickLocation.setText(album.getInvoiceAddress());
        // This field and txtPrice both show the split cost; the discount and the total fare get
        // their own views, each with the "Rs. " prefix.
        holder.txtBaseFarePrice.setText("Rs. " + album.getInvoiceSplitCost());
        holder.txtDiscountAmount.setText("Rs. " + album.getInvoiceDiscount());
        holder.txtFinalBasePrice.setText("Rs. " + album.getInvoiceTotalFare());
        holder.txtPrice.setText("Rs. " + album.getInvoiceSplitCost());
        // Shows a 1-based row number, so the first row, at position 0, shows "1".
        holder.txtPosition.setText(String.valueOf(position + 1));

        // The listener captures this row's entry. notifyDataSetChanged rebinds every visible row,
        // and that rebind is how the branch below picks up the flipped flag. Several rows can be
        // open at once, since nothing clears the other entries' flags.
        holder.layoutViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                album.setClickedDetails(!album.isClickedDetails());
                notifyDataSetChanged();
            }
        });

        // Both branches set the arrow and the visibility, so a recycled view never keeps the
        // previous entry's state. GONE lets a closed section take no space.
        if (album.isClickedDetails()) {
            holder.imageViewIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_up_arrow));
            holder.layoutInvoice.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_down_arrow));
            holder.layoutInvoice.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return albumList.size();
    }

}
