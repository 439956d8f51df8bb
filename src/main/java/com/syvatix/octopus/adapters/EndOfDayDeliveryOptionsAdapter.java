/*
 * Lists end-of-day delivery options as rows that show a date and an estimated cost, with radio
 * buttons that act as one choice across the whole list. The choice is held only in
 * lastSelectedPosition. A tap stores the row's position and redraws every row, and each bind
 * checks its radio button only when its position matches. The fields position and album are
 * overwritten on each bind.
 */
package com.syvatix.octopus.adapters;

import android.content.Context;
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

public class EndOfDayDeliveryOptionsAdapter extends RecyclerView.Adapter<EndOfDayDeliveryOptionsAdapter.MyViewHolder> {

    private int position, indicator;
    private Context mContext;
    private List<EOD_Options_Pojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    EOD_Options_Pojo album;

    /**
     * -1 means nothing is chosen yet, so no row starts checked. It stores a position, not an item,
     * so after the list changes it refers to whatever option now sits at that index.
     */
    private int lastSelectedPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDate,txtEstimatedCost;
        public RadioButton radioButton;

        public MyViewHolder(View view) {
            super(view);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtEstimatedCost = (TextView) view.findViewById(R.id.txtEstimatedCost);
            radioButton = (RadioButton) view.findViewById(R.id.radioButton);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the new choice and then calling notifyDataSetChanged rebinds all
                    // rows, and that rebind is what unchecks the previously chosen button.
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }


    public EndOfDayDeliveryOptionsAdapter(Context mContext, List<EOD_Options_Pojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_scheduled_calender_days_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int index) {

        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        album = albumList.get(holder.getAdapterPosition());

        holder.txtDate.setText(album.getStrDate());
        holder.txtEstimatedCost.setText(album.getStrEstimatedCost());

        // Setting the checked state on every bind, true or false, stops a recycled row from
        // keeping an old check. For example, with lastSelectedPosition 2 only the third row is
        // checked.
        holder.radioButton.setChecked(lastSelectedPosition == position);
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Index of the last bound option found with indexOf, not the selected one; -1 before any bind.
     */
    public int getPosition() {
        return albumList.indexOf(album);
    }

}
