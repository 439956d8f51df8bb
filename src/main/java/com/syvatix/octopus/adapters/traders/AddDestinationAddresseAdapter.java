/*
 * Shows a list of destination addresses, one row per AddressPojo with its address text and a
 * 1-based row number. Rows are inflated in onCreateViewHolder, their views are cached in
 * MyViewHolder and onBindViewHolder fills them from albumList. removeItem deletes an entry from
 * that same list and refreshes the rows, so the caller's list and the display stay in step.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class AddDestinationAddresseAdapter extends RecyclerView.Adapter<AddDestinationAddresseAdapter.MyViewHolder> {
    /**
     * The caller's list object, which removeItem also changes in place.
     */
    private List<AddressPojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    private Context mContext;
    /**
     * Set on every bind, so it tracks the most recently bound row.
     */
    private int position;
    private int indicator;


    public AddDestinationAddresseAdapter(Context mContext, List<AddressPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_list_addresses_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {
        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        // Read by adapter position; the shown number below uses the bind index instead.
        final AddressPojo album = albumList.get(holder.getAdapterPosition());
        holder.txtDestinationAddress.setText(album.getAddress());
        // 1-based, so row 0 reads "1".
        holder.txtPosition.setText(String.valueOf(i + 1));

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }


    public int getPosition() {
        return position;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RegularTextView txtDestinationAddress;
        public TextView txtPosition;
        public RelativeLayout layoutAddDestination, view_background;


        public MyViewHolder(View view) {
            super(view);
            txtPosition = view.findViewById(R.id.txtPosition);
            txtDestinationAddress = view.findViewById(R.id.txtDestinationAddress);
            layoutAddDestination = view.findViewById(R.id.layoutAddDestination);
            view_background = view.findViewById(R.id.view_background);
        }
    }

    /**
     * position must be between 0 and size minus 1, or List.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        albumList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        // Rebinds every row, so the numbers after the removed row are redrawn; removing row 2 of 5
        // makes the old fourth row read "3" instead of "4".
        notifyDataSetChanged();
    }

    AddressPojo album;
}
