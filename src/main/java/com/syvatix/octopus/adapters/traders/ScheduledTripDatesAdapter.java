/*
 * Shows a list of dates as rows, each with a radio button, and lets the user pick at most one.
 * Binding reads the shared lastSelectedPosition to decide which row is checked, bold and black,
 * while the others are unchecked, normal and grey. A radio click writes that field, redraws the
 * whole list and then reports the chosen position to the optional callback. The estimated cost
 * text is hidden on every row.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.EOD_Options_Pojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class ScheduledTripDatesAdapter extends RecyclerView.Adapter<ScheduledTripDatesAdapter.MyViewHolder> {

    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    private Context mContext;
    private List<EOD_Options_Pojo> albumList;
    private int position;
    private int indicator;
    EOD_Options_Pojo album;
    private ScheduledTripDatesAdapter.onClick onClick;
    /**
     * Position of the chosen date; -1 means none, so every row starts unchecked because the bind
     * position is never negative.
     */
    private int lastSelectedPosition = -1;

    /**
     * Callback for date choices; the two-argument constructor leaves it null, and then clicks
     * still select a row but report nothing.
     */
    public interface onClick {
        void onDateClick(int position);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtDate;
        public TextView txtEstimatedCost;
        public RadioButton radioButton;

        public MyViewHolder(View view) {
            super(view);

            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtEstimatedCost = (TextView) view.findViewById(R.id.txtEstimatedCost);
            radioButton = (RadioButton) view.findViewById(R.id.radioButton);
        }
    }


    public ScheduledTripDatesAdapter(Context mContext, List<EOD_Options_Pojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    public ScheduledTripDatesAdapter(Context mContext, List<EOD_Options_Pojo> albumList, ScheduledTripDatesAdapter.onClick onClick) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onClick = onClick;
    }

    @Override
    public ScheduledTripDatesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_scheduled_calender_days_adapter, parent, false);

        return new ScheduledTripDatesAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledTripDatesAdapter.MyViewHolder holder, final int position) {
        // Also overwrites the shared position and album fields with the row bound last, so they
        // describe the latest bind, not the selected row.
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);


        album = albumList.get(holder.getAdapterPosition());

        holder.txtDate.setText(album.getStrDate());

        holder.txtEstimatedCost.setVisibility(View.GONE);

        // The listener keeps the position from this bind. A click stores it, rebinds every row so
        // the previous choice unchecks, then passes the same position to the callback, if any.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastSelectedPosition = position;
                notifyDataSetChanged();
                if (onClick != null) {
                    onClick.onDateClick(position);
                }

            }
        });

        // Because every row is rebound after a click, this branch also resets recycled views: e.g.
        // choosing row 2 when row 0 was checked sends row 0 into the else branch, where it
        // unchecks and turns grey.
        if (lastSelectedPosition == position) {
            holder.radioButton.setChecked(true);

            holder.txtDate.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.txtDate.setTypeface(null, Typeface.BOLD);

        } else {
            holder.radioButton.setChecked(false);

            holder.txtDate.setTextColor(mContext.getResources().getColor(R.color.greyish));
            holder.txtDate.setTypeface(null, Typeface.NORMAL);
        }

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Looks up the item from the most recent bind with equals(), so it gives the index of the last
     * row drawn, or the first equal item if the list holds duplicates.
     */
    public int getPosition() {
        return albumList.indexOf(album);
    }

}
