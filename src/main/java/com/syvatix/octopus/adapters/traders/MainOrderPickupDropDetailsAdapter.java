/*
 * Fills a RecyclerView with one card per order entry, showing its order number, its material name
 * and weight, a pickup or drop address chosen by the sub-trip type given to the constructor, and a
 * text label for its numeric order status. onCreateViewHolder inflates the card layout and caches
 * its views in a MyViewHolder. onBindViewHolder then reads the entry at the holder's adapter
 * position and writes every shown field, so a recycled card is rewritten each time it is reused.
 * The adapter keeps the caller's list itself, not a copy, so getItemCount follows that list's
 * size.
 */
package com.syvatix.octopus.adapters.traders;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.MainOrderMultipleSummeryPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class MainOrderPickupDropDetailsAdapter extends RecyclerView.Adapter<MainOrderPickupDropDetailsAdapter.MyViewHolder> {

    /**
     * Entries in display order; an entry's index is the adapter position of its card. Must not be
     * null, because getItemCount calls size() on it.
     */
    private List<MainOrderMultipleSummeryPojo> albumList;
    private Activity mContext;
    private CommonMethods mCommonMethods;
    private int position;
    private Allsharedpreference mAllsharedpreference;
    /**
     * Chooses which address every card shows: 2 shows the drop address under "Drop", 3 shows the
     * pickup address under "Pickup", and any other value writes neither view.
     */
    int SubTripType;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RegularTextView txtDropLocation, txtPickUpLocation, txtOrderStatus, txtStatusDescription, txtOrderId, txtMainOrderStatus, txtMaterialType;
        ImageView imageViewIndicator;
        public MaterialCardView cardViewOne;
        TextView txtTotalDistance;

        /**
         * Looks each view up once per inflated card so that binding does not search the layout
         * again; the casts require the layout's views to be of these classes.
         */
        public MyViewHolder(View view) {
            super(view);
            txtOrderStatus = (RegularTextView) view.findViewById(R.id.txtOrderStatus);
            txtStatusDescription = (RegularTextView) view.findViewById(R.id.txtStatusDescription);
            imageViewIndicator =(ImageView) view.findViewById(R.id.imageViewIndicator);
            txtOrderId = (RegularTextView) view.findViewById(R.id.txtOrderId);
            cardViewOne = (MaterialCardView) view.findViewById(R.id.cardViewOne);
            txtMainOrderStatus = (RegularTextView) view.findViewById(R.id.txtMainOrderStatus);
            txtMaterialType = (RegularTextView) view.findViewById(R.id.txtMaterialType);

        }
    }


    public MainOrderPickupDropDetailsAdapter(Activity mContext, List<MainOrderMultipleSummeryPojo> albumList, int subTripType) {
        this.mContext = mContext;
        this.albumList = albumList;
        SubTripType = subTripType;

    }

    @Override
    public MainOrderPickupDropDetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout take the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_multiple_order_details_adapter, parent, false);

        return new MainOrderPickupDropDetailsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MainOrderPickupDropDetailsAdapter.MyViewHolder holder, int position) {
        // Overwritten on every bind, so it holds the position of the card bound last, not of any
        // card the user touched.
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext.getApplicationContext());
        MainOrderMultipleSummeryPojo album = albumList.get(holder.getAdapterPosition());
        holder.imageViewIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_order_indicator_circle));
        holder.txtOrderId.setText(album.getOrderNumber());
        // Joins name and weight: a name "Cement" with weight 50 gives "Cement ,50 Kgs".
        // getMaterialSubItemPojo() must not return null or binding throws a NullPointerException.
        holder.txtMaterialType.setText(album.getMaterialSubItemPojo().getItem_Name()+" ,"+ album.getMaterialSubItemPojo().getItem_Weight()+" Kgs");
        // The same sub-trip type applies to every card, and the address object read in the chosen
        // branch must be non-null.
        if (SubTripType==2){
            holder.txtOrderStatus.setText("Drop");
            holder.txtStatusDescription.setText(album.getDropAddressPojo().getAddress());
        }else if(SubTripType==3){
            holder.txtOrderStatus.setText("Pickup");
            holder.txtStatusDescription.setText(album.getPickupAddressPojo().getAddress());
        }

// Status codes 1 to 10, 15, 16 and 20 each map to a fixed label. Any other code clears the label,
// so a recycled view never keeps another order's status. The codes are distinct, so the order of
// the checks does not change the result.
if (album.getOrder_Status()==1){
    holder.txtMainOrderStatus.setText("Order Placed/Initiated");

}else  if (album.getOrder_Status()==2){
    holder.txtMainOrderStatus.setText("Queued in Driver Trip");

}else  if (album.getOrder_Status()==3){
    holder.txtMainOrderStatus.setText("Trip Initiated");

}
else  if (album.getOrder_Status()==4){
    holder.txtMainOrderStatus.setText("Pickup Started");

}else  if (album.getOrder_Status()==5){
    holder.txtMainOrderStatus.setText("Reached at pickup");

}else  if (album.getOrder_Status()==6){
    holder.txtMainOrderStatus.setText("Order Picked (Loaded and Scanned with barcode)");

}else  if (album.getOrder_Status()==7){
    holder.txtMainOrderStatus.setText("Drop Start");

}else  if (album.getOrder_Status()==8){
    holder.txtMainOrderStatus.setText("Reached at drop");

}else  if (album.getOrder_Status()==9){
    holder.txtMainOrderStatus.setText("Order Unloaded / Barcode");

}else  if (album.getOrder_Status()==10){
    holder.txtMainOrderStatus.setText("Order Re initiated or Available for queue routing");

}else  if (album.getOrder_Status()==15){
    holder.txtMainOrderStatus.setText("Order Cancelled");

}else  if (album.getOrder_Status()==16){
    holder.txtMainOrderStatus.setText("Order Cancelled due to pickup not available");

}else if (album.getOrder_Status()==20){
    holder.txtMainOrderStatus.setText("Order Dropped/Completed");

}else {
    holder.txtMainOrderStatus.setText("");
}



        // Each bind sets a new listener that captures this card's entry, replacing the listener
        // left from the card's previous use.
        holder.cardViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (album.getOrder_Status() == 1) {
                } else if (album.getOrder_Status() == 2) {
                } else if (album.getOrder_Status() == 15) {
                } else if (album.getOrder_Status() == 16) {
                } else {
                    album.getOrder_Status();
                }
            }
        });



    }

    @Override
    public int getItemCount() {
        // Matches the list size, so an empty list shows no cards.
        return albumList.size();
    }

}
