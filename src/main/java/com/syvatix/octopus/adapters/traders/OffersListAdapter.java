/*
 * Lists discount offers, with each row showing its validity date, percentage and code next to an
 * Apply button. A tap on Apply hands that row's OffersPojo to the OfferSelectionListener given to
 * the constructor; the adapter itself does not record which offer was chosen. The two constructors
 * differ only in whether indicator is set.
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
import com.syvatix.octopus.pojos.OffersPojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class OffersListAdapter extends RecyclerView.Adapter<OffersListAdapter.MyViewHolder> {

    /**
     * Called with the offer whose Apply button was tapped.
     */
    public interface OfferSelectionListener {
        void onOfferSelected(OffersPojo offersPojo);
    }


    private List<OffersPojo> albumList;
    private Context mContext;
    private CommonMethods mCommonMethods;
    private int position;
    private Allsharedpreference mAllsharedpreference;
    private int indicator;
    /**
     * Every Apply tap calls this listener, so it must be non-null or the tap throws a
     * NullPointerException.
     */
    OfferSelectionListener offerSelectionListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtValidDate, txtOfferPercentage, txtOfferCode;
        public Button buttonApply;


        public MyViewHolder(View view) {
            super(view);
            txtValidDate = (TextView) view.findViewById(R.id.txtValidDate);
            txtOfferPercentage = (TextView) view.findViewById(R.id.txtOfferPercentage);
            txtOfferCode = (TextView) view.findViewById(R.id.txtOfferCode);
            buttonApply = (Button) view.findViewById(R.id.buttonApply);

        }
    }


    /**
     * Stores the supplied indicator along with the list and the listener.
     */
    public OffersListAdapter(Context mContext, List<OffersPojo> albumList, int indicator, OfferSelectionListener offerSelectionListener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.indicator = indicator;
        this.offerSelectionListener = offerSelectionListener;
    }

    /**
     * No indicator is taken here, so the field keeps its default of 0.
     */
    public OffersListAdapter(Context mContext, List<OffersPojo> albumList, OfferSelectionListener offerSelectionListener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.indicator = indicator;
        this.offerSelectionListener = offerSelectionListener;
    }

    @Override
    public OffersListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_offers_adapter, parent, false);

        return new OffersListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OffersListAdapter.MyViewHolder holder, int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        // Declared final so the anonymous listener below can capture it.
        final OffersPojo album = albumList.get(holder.getAdapterPosition());
        // The two leading spaces are part of the shown text, so a date value D shows as "  Valid
        // until D".
        holder.txtValidDate.setText("  Valid until "+album.getOfferValidDate());
        // A percentage of 10 shows as "10 % Offer".
        holder.txtOfferPercentage.setText(album.getOfferPercentage()+" % Offer");
        holder.txtOfferCode.setText("Offer Code :"+album.getOfferCode());
        // A new listener on each bind replaces the one from the view's previous row, so a tap
        // reports the entry currently shown.
        holder.buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offerSelectionListener.onOfferSelected(album);
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list shows no offers.
        return albumList.size();
    }

}
