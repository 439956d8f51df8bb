/*
 * Lists cancellation reasons as rows with a title, a description and a checkbox, with one row
 * checked at a time. The checked row is tracked by lastSelectedPosition, which starts at 0, so the
 * first reason is checked before any tap. Tapping a checkbox records that row's position and
 * redraws the whole list. During binding, the row at the selected position is checked and its
 * reason is sent to the listener, so the listener fires each time that row is rebound, not only on
 * taps. getPosition exposes the selected index.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.CancelReasonsPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class ListAllCancellationReasonsAdapter extends RecyclerView.Adapter<ListAllCancellationReasonsAdapter.MyViewHolder>{

    private Context mContext;
    private List<CancelReasonsPojo> albumList;
    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    AddressPojo album;
    onCancelReasonSelectListerner onCancelReasonSelectListerner;

    private int indicator;
    private int position;

   public class MyViewHolder extends RecyclerView.ViewHolder {

        public RegularTextView txtReasonDescription,txtReasonTitle;
        public TextView txtPosition;
        CheckBox checkbox;

        public MyViewHolder(View view) {
            super(view);
            txtReasonDescription = (RegularTextView) view.findViewById(R.id.txtReasonDescription);
            txtReasonTitle = (RegularTextView) view.findViewById(R.id.txtReasonTitle);
            checkbox = (CheckBox) view.findViewById(R.id.checkBox);

        }


    }

    /**
     * Implemented by the host to receive the reason of the currently checked row.
     */
    public interface onCancelReasonSelectListerner{
        void onReasonSelected(CancelReasonsPojo cancelReasons);
    }


    public ListAllCancellationReasonsAdapter(Context mContext, List<CancelReasonsPojo> albumList,onCancelReasonSelectListerner listener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onCancelReasonSelectListerner = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_cancel_reasons_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        final CancelReasonsPojo album = albumList.get(holder.getAdapterPosition());

        holder.txtReasonDescription.setText(album.getReason_Description());
        holder.txtReasonTitle.setText(album.getReason_Title());

        // Clears any checked-change listener before setChecked below, so a recycled holder cannot
        // fire a listener left over from the row it showed before.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; for example, tapping the third row
                // stores 2, then every row rebinds and only row 2 stays checked.
                lastSelectedPosition = position;
                notifyDataSetChanged();
            }
        });

        // Runs on every bind, so the listener is called again whenever the selected row is bound,
        // including row 0 on first layout.
        if(lastSelectedPosition == position) {
            holder.checkbox.setChecked(true);
            onCancelReasonSelectListerner.onReasonSelected(album);
        } else
            holder.checkbox.setChecked(false);


}




    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Returns the index of the checked row, which stays 0 until a tap changes it.
     */
    public int getPosition() {
        return lastSelectedPosition;
    }

    private int lastSelectedPosition = 0;


}
