/*
 * Lists contact addresses with a single radio selection, keeping the chosen row's index in
 * lastSelectedPosition. Tapping a radio button records that row's bind position and rebinds every
 * row. Whichever row is bound while selected passes its address to the onClick listener.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class ContactAddressesAdapter extends RecyclerView.Adapter<ContactAddressesAdapter.MyViewHolder> {

    private Context mContext;
    private List<AddressPojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    onClick onClick;

    private int indicator;
    private CommonMethods mCommonMethods;

    private int position;

    /**
     * Starts at 0, so the first address is shown as selected and reported before any tap.
     */
    private int lastSelectedPosition = 0;

    /**
     * The most recently bound item, overwritten on every bind and read by getPosition.
     */
    AddressPojo album;

    public ContactAddressesAdapter(Context mContext, List<AddressPojo> albumList, onClick onClick) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onClick = onClick;
    }

    public interface onClick {
        void onAddressClick(AddressPojo addressPojo);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_list_all_contact_addresses_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
         album = albumList.get(holder.getAdapterPosition());

        holder.txtAddress.setText(album.getAddress());

        // Check for last selected position
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound; notifyDataSetChanged
                // rebinds all rows so the old choice is unchecked.
                lastSelectedPosition = position;
                notifyDataSetChanged();
            }
        });

        if (lastSelectedPosition == position) {
            holder.radioButton.setChecked(true);
             // The listener is called from inside binding, so it can fire again each time the
             // selected row is rebound or scrolled back into view.
             onClick.onAddressClick(album);
        }
        else {
            holder.radioButton.setChecked(false);
        }


    }



    @Override
    public int getItemCount() {
        return albumList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtAddress, txtEstimatedCost;
        public RadioButton radioButton;


        public MyViewHolder(View itemView) {
            super(itemView);
            txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);
            txtEstimatedCost = (TextView) itemView.findViewById(R.id.txtEstimatedCost);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
        }
    }


    public int getPosition() {
        // Gives the list index of the last-bound item, not the selected one, or -1 if that item is
        // no longer in the list.
        return albumList.indexOf(album);
    }
}
