/*
 * Shows a single-choice list of days, each with an estimated cost and a radio button.
 * lastSelectedPosition records the checked row. A tap sets it, rebinds every row so that only that
 * row is checked and styled, and then reports the index to the optional onClick callback.
 * getPosition reports the index of the entry bound most recently, which is kept in the shared
 * album field.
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

public class SceduledCalanderDaysAdapter extends RecyclerView.Adapter<SceduledCalanderDaysAdapter.MyViewHolder> {


    /**
     * Receives the list index of the day whose radio button was tapped.
     */
    public interface onClick {
        void onDateClick(int position);
    }

    private List<EOD_Options_Pojo> albumList;
    private Context mContext;
    private CommonMethods mCommonMethods;
    private int position;
    private Allsharedpreference mAllsharedpreference;
    private int indicator;
    /**
     * Overwritten by every bind, so it holds the entry of the row bound last; getPosition reads
     * it.
     */
    EOD_Options_Pojo album;
    private onClick onClick;
    /**
     * -1 matches no index, so no row is checked until the first tap.
     */
    private int lastSelectedPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDate, txtEstimatedCost;
        public RadioButton radioButton;


        public MyViewHolder(View view) {
            super(view);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtEstimatedCost = (TextView) view.findViewById(R.id.txtEstimatedCost);
            radioButton = (RadioButton) view.findViewById(R.id.radioButton);

        }
    }


    /**
     * Leaves onClick null, so a tap only checks the day.
     */
    public SceduledCalanderDaysAdapter(Context mContext, List<EOD_Options_Pojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    /**
     * onClick may still be null here, because the tap handler checks it before calling.
     */
    public SceduledCalanderDaysAdapter(Context mContext, List<EOD_Options_Pojo> albumList, onClick onClick) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onClick = onClick;
    }

    @Override
    public SceduledCalanderDaysAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_scheduled_calender_days_adapter, parent, false);

        return new SceduledCalanderDaysAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SceduledCalanderDaysAdapter.MyViewHolder holder, final int index) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        album = albumList.get(holder.getAdapterPosition());
        holder.txtDate.setText(album.getStrDate());
        // A cost of 450 shows as "Rs. 450".
        holder.txtEstimatedCost.setText("Rs. "+album.getStrEstimatedCost());

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is recorded before notifyDataSetChanged so that every row rebinds
                // and the previously checked button clears. Only then is the callback, if any, told
                // the index.
                lastSelectedPosition = index;
                notifyDataSetChanged();
                if (onClick != null) {
                    onClick.onDateClick(index);
                }
            }
        });

        // The checked row gets black bold text and every other row gets greyish normal text. Both
        // branches set all three properties, so a recycled view drops its old look; after a tap on
        // index 2, only row 2 is checked.
        if (lastSelectedPosition == index) {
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
     * indexOf compares with equals and returns the first match. It returns -1 when no row has been
     * bound yet or the entry has left the list. The result follows the row bound last, which may
     * differ from lastSelectedPosition.
     */
    public int getPosition() {
       return albumList.indexOf(album);
    }
}
