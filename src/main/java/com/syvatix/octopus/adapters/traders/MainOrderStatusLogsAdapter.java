/*
 * Lists the status-change log of an order, one row per log entry, showing a label for the entry's
 * main order status and the date part of its timestamp. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder fills the two text views from the entry at the holder's adapter
 * position. The status codes map to the same labels used for the order cards, including codes 15,
 * 16 and 20.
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
import com.syvatix.octopus.pojos.MainOrderLogsPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class MainOrderStatusLogsAdapter extends RecyclerView.Adapter<MainOrderStatusLogsAdapter.MyViewHolder> {

    /**
     * Log entries in display order; must be non-null, because getItemCount reads its size.
     */
    private List<MainOrderLogsPojo> albumList;
    private Context mContext;
    private CommonMethods mCommonMethods;
    private int position;
    private Allsharedpreference mAllsharedpreference;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RegularTextView txtDropLocation, txtPickUpLocation, txtOrderStatus,
                txtStatusDescription, txtStartTime, txtEndTime;
        public MaterialCardView cardViewOne;
        TextView txtTotalDistance;

        public MyViewHolder(View view) {
            super(view);
            // Only the status and description views are looked up, and they are the only views
            // onBindViewHolder writes.
            txtOrderStatus = (RegularTextView) view.findViewById(R.id.txtOrderStatus);
            txtStatusDescription = (RegularTextView) view.findViewById(R.id.txtStatusDescription);
        }
    }


    public MainOrderStatusLogsAdapter(Context mContext, List<MainOrderLogsPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MainOrderStatusLogsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_order_status_adapter, parent, false);

        return new MainOrderStatusLogsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MainOrderStatusLogsAdapter.MyViewHolder holder, int position) {
        this.position = holder.getAdapterPosition();
        // A new helper is built from the constructor's context on every bind.
        mAllsharedpreference = new Allsharedpreference(mContext);
        MainOrderLogsPojo album = albumList.get(holder.getAdapterPosition());
        // The log ID is written first and then replaced by a status label when the code matches
        // one of the checks below; for any other code the row keeps showing the log ID.
        holder.txtOrderStatus.setText(album.getLogID());
        // Keeps the text before the first "T", so "abcTdef" shows "abc". A value with no "T" is
        // shown whole, and a null time makes the split throw.
        holder.txtStatusDescription.setText(album.getTime().split("T")[0]);

// Thirteen distinct codes each set a fixed label. There is no final else, which is why the log ID
// written above stays in place for any other code.
if (album.getMain_Order_Status()==1){
    holder.txtOrderStatus.setText("Order Placed/Initiated");

}else  if (album.getMain_Order_Status()==2){
    holder.txtOrderStatus.setText("Queued in Driver Trip");

}else  if (album.getMain_Order_Status()==3){
    holder.txtOrderStatus.setText("Trip Initiated");

}
else  if (album.getMain_Order_Status()==4){
    holder.txtOrderStatus.setText("Pickup Started");

}else  if (album.getMain_Order_Status()==5){
    holder.txtOrderStatus.setText("Reached at pickup");

}else  if (album.getMain_Order_Status()==6){
    holder.txtOrderStatus.setText("Order Picked (Loaded and Scanned with barcode)");

}else  if (album.getMain_Order_Status()==7){
    holder.txtOrderStatus.setText("Drop Start");

}else  if (album.getMain_Order_Status()==8){
    holder.txtOrderStatus.setText("Reached at drop");

}else  if (album.getMain_Order_Status()==9){
    holder.txtOrderStatus.setText("Order Unloaded / Barcode");

}else  if (album.getMain_Order_Status()==10){
    holder.txtOrderStatus.setText("Order Re initiated or Available for queue routing");

}else  if (album.getMain_Order_Status()==20){
    holder.txtOrderStatus.setText("Order Dropped/Completed");

}else  if (album.getMain_Order_Status()==15){
    holder.txtOrderStatus.setText("Order Cancelled");

}else  if (album.getMain_Order_Status()==16){
    holder.txtOrderStatus.setText("Order Cancelled due to pickup not available");

}

    }

    @Override
    public int getItemCount() {
        // An empty log list shows no rows.
        return albumList.size();
    }

}
