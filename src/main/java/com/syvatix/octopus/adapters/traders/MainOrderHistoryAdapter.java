/*
 * Lists order-history entries in a RecyclerView, one card per MainOrderHistoryPojo. Each card
 * shows the order number, the price in rupees, the distance, and text labels decoded from numeric
 * type and status codes. The indicator given to the constructor decides whether a payment area can
 * appear: with 1, pickup-now orders in status 1 or 5 show it with a Pay button whose tap goes to
 * the onPaymentClicked listener; with 2 it is hidden. Tapping a card stores the order id in shared
 * preferences and opens OrdersCompleteDetailsActivity with the indicator and the order's JSON.
 * Pickup-now orders in status 1 or 5 do not open on tap. The three-argument constructor sets no
 * payment listener.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.users.OrdersCompleteDetailsActivity;
import com.syvatix.octopus.pojos.MainOrderHistoryPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;
import com.syvatix.octopus.utils.Utility;

import java.util.List;

public class MainOrderHistoryAdapter extends RecyclerView.Adapter<MainOrderHistoryAdapter.MyViewHolder> {
    private Context mContext;
    private List<MainOrderHistoryPojo> albumList;
    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    /**
     * Receives taps on the Pay button; only the four-argument constructor sets it.
     */
    onPaymentClicked onPaymentClicked;


    private int position;
    /**
     * Selects the screen mode: 1 allows the payment area and 2 hides it; any other value leaves
     * its visibility as the layout or an earlier bind left it.
     */
    int indicator;


    /**
     * Looks up every card view once per inflated row, so binding only sets values and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RegularTextView txtOrderId, txtOrderTotalPrice, txtStartTime, txtPickUpLocation, txtDropLocation, txtEndTime, txtPaymentType, txtServiceType, txtOrderType, txtOrderStatus,txtNewOrderType;
        public MaterialCardView cardViewOne;
        RelativeLayout layoutPaymentStatus;
        Button btnPay;
        TextView txtTotalDistance;

        public MyViewHolder(View view) {
            super(view);
            btnPay = (Button)view.findViewById(R.id.btnPay);
            txtStartTime = (RegularTextView) view.findViewById(R.id.txtStartTime);
            txtOrderId = (RegularTextView) view.findViewById(R.id.txtOrderId);
            txtOrderTotalPrice = (RegularTextView) view.findViewById(R.id.txtOrderTotalPrice);
            txtPickUpLocation = (RegularTextView) view.findViewById(R.id.txtPickUpLocation);
            txtTotalDistance = (TextView)view.findViewById(R.id.txtTotalDistance);
            txtDropLocation = (RegularTextView) view.findViewById(R.id.txtDropLocation);
            txtEndTime = (RegularTextView) view.findViewById(R.id.txtEndTime);
            cardViewOne = (MaterialCardView) view.findViewById(R.id.cardViewOne);
            txtPaymentType = (RegularTextView) view.findViewById(R.id.txtPaymentType);
            txtServiceType = (RegularTextView) view.findViewById(R.id.txtServiceType);
            txtOrderStatus = (RegularTextView) view.findViewById(R.id.txtOrderStatus);
            txtOrderType = (RegularTextView) view.findViewById(R.id.txtOrderType);
            layoutPaymentStatus = (RelativeLayout) view.findViewById(R.id.layoutPaymentStatus);
            txtNewOrderType = (RegularTextView)view.findViewById(R.id.txtNewOrderType);



        }


    }

    public MainOrderHistoryAdapter(Context mContext, List<MainOrderHistoryPojo> albumList, int indicator) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.indicator = indicator;
    }

    public MainOrderHistoryAdapter(Context mContext, List<MainOrderHistoryPojo> albumList, int indicator,onPaymentClicked listener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.indicator = indicator;
        this.onPaymentClicked = listener;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_order_history_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MainOrderHistoryAdapter.MyViewHolder holder, final int position) {

        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        // The order is read at the holder's adapter position and captured as final, so the card
        // and Pay listeners act on the order this row was bound to.
        final MainOrderHistoryPojo album = albumList.get(holder.getAdapterPosition());

        holder.txtOrderId.setText(album.getMain_Order_Number());
        // The price is formatted by Utility.getDecimalString and prefixed with "Rs. "; the
        // distance gets " Kms" appended, so 12.5 shows "12.5 Kms".
        holder.txtOrderTotalPrice.setText("Rs. " + Utility.getDecimalString(album.getTotal_Final_Delivery_Price()));
        holder.txtTotalDistance.setText(album.getTotal_Distance()+" Kms");

        holder.cardViewOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A pickup-now order (service type 1) still in status 1 or 5 does nothing when
                // tapped; this is the same service-and-status pair that gets the Pay button when
                // indicator is 1. Every other order opens its details.
                if (album.getService_Type() == 1) {
                    if (album.getMain_Order_Status() == 1 || album.getMain_Order_Status() == 5) {

                    } else {
                        Intent intent = new Intent(mContext, OrdersCompleteDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // The order id goes into shared preferences under "MainOrderID", not into
                        // the bundle, which carries only the indicator and the whole order JSON as
                        // a string.
                        mAllsharedpreference.setShared_String("MainOrderID", album.getMainOrderID());
                        bundle.putInt("Indicator", indicator);
                        bundle.putString("JsonObject", album.getTotalJsonObject().toString());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(mContext, OrdersCompleteDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    mAllsharedpreference.setShared_String("MainOrderID", album.getMainOrderID());
                    bundle.putInt("Indicator", indicator);
                    bundle.putString("JsonObject", album.getTotalJsonObject().toString());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }


            }
        });
        // Visibility is set in both branches because holders are recycled; without the GONE
        // branches a row could keep the payment area shown for an earlier order.
        if (indicator == 1) {
            if (album.getService_Type() == 1 && (album.getMain_Order_Status() == 1 || album.getMain_Order_Status() == 5)) {
                holder.layoutPaymentStatus.setVisibility(View.VISIBLE);
                holder.btnPay.setVisibility(View.VISIBLE);
            } else {
                holder.layoutPaymentStatus.setVisibility(View.GONE);
            }
        } else if (indicator == 2) {
            holder.layoutPaymentStatus.setVisibility(View.GONE);
        }

        // A Pay tap passes this row's order to the listener.
        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPaymentClicked.doPayment(album);
            }
        });

        // The payment label depends on order type. Type 1 is cash, split by collection type (1 at
        // pickup, 2 at drop). Type 2 is online, split by payment type (1 RazorPay, 2 Paytm). Type
        // 3 is a monthly invoice. Any other code leaves the label as the layout or a recycled row
        // left it.
        if (album.getOrder_Type() == 1) {
            if (album.getCollection_Type() == 1) {
                holder.txtPaymentType.setText("Cash @ Pickup");
            } else if (album.getCollection_Type() == 2) {
                holder.txtPaymentType.setText("Cash @ Drop");
            }
        } else if (album.getOrder_Type() == 2) {
            if (album.getPayment_Type() == 1) {
                holder.txtPaymentType.setText("Online @ RazorPay");
            } else if (album.getPayment_Type() == 2) {
                holder.txtPaymentType.setText("Online @ Paytm");
            }
        } else if (album.getOrder_Type() == 3) {
            holder.txtPaymentType.setText("Monthly Invoice");
        }

        // Service type 1 is labelled "Pickup Now" and 2 "Schedule"; any other value keeps the
        // previous text.
        if (album.getService_Type() == 1) {
            holder.txtServiceType.setText("Pickup Now");
        } else if (album.getService_Type() == 2) {
            holder.txtServiceType.setText("Schedule");
        }

        // Sub trip types 1, 2 and 3 map to the short labels shown; any other value leaves the text
        // as before.
        if(album.getSub_Trip_Type()==1){
            holder.txtNewOrderType.setText("SPSD");
        }else if(album.getSub_Trip_Type()==2){
            holder.txtNewOrderType.setText("SPMD");
        }else if(album.getSub_Trip_Type()==3){
            holder.txtNewOrderType.setText("MPSD");
        }


        // Status codes 1 to 10 run from placed to re-initiated; 20 means dropped, and 15 and 16
        // both mean cancelled. For example, status 5 reads "Reached at pickup", and any unlisted
        // code leaves the previous text.
        if (album.getMain_Order_Status() == 1) {
            holder.txtOrderStatus.setText("Order Placed");
        } else if (album.getMain_Order_Status() == 2) {
            holder.txtOrderStatus.setText("Queued in Driver Trip");
        }else if (album.getMain_Order_Status() == 3) {
            holder.txtOrderStatus.setText("Trip Initiated");
        }else if (album.getMain_Order_Status() == 4) {
            holder.txtOrderStatus.setText("Pickup Started");
        } else if (album.getMain_Order_Status() == 5) {
            holder.txtOrderStatus.setText("Reached at pickup");
        } else if (album.getMain_Order_Status() == 6){
            holder.txtOrderStatus.setText("Order Picked " );
        }else if (album.getMain_Order_Status() == 7){
            holder.txtOrderStatus.setText("Drop Start");
        }else if (album.getMain_Order_Status() == 8){
            holder.txtOrderStatus.setText("Reached at drop");
        }else if (album.getMain_Order_Status() == 9){
            holder.txtOrderStatus.setText("Order Unloaded");
        }else if (album.getMain_Order_Status() == 10){
            holder.txtOrderStatus.setText("Re initiated ");
        }else if (album.getMain_Order_Status() == 20) {
            holder.txtOrderStatus.setText("Order Dropped" );
        }else if (album.getMain_Order_Status() == 15) {
            holder.txtOrderStatus.setText("Order Cancelled");
        }else if (album.getMain_Order_Status() == 16) {
            holder.txtOrderStatus.setText("Order Cancelled");
        }

    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Implemented by the host to start payment for the order whose Pay button was tapped.
     */
    public interface onPaymentClicked {
        void doPayment(MainOrderHistoryPojo album);
    }

}
