/*
 * Lists address suggestions as plain text rows and hands the tapped AddressPojo back through the
 * onAddressSelect callback given to the constructor. Each bind sets the row's address text and
 * attaches a click listener on that text that captures the item bound at that moment. No selection
 * state is kept; the caller decides what to do with the chosen address.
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
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class SearchPlacesAdapter extends RecyclerView.Adapter<SearchPlacesAdapter.MyViewHolder> {

    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    private Context mContext;
    private List<AddressPojo> albumList;
    private int position;
    private int indicator;
    private int lastSelectedPosition = -1;
    /**
     * Called on every address tap without a null check, so callers must pass a non-null listener.
     */
    private SearchPlacesAdapter.onAddressSelect onAddressSelect;

    public interface onAddressSelect {
        void onClick(AddressPojo pojo);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtAddress, txtEstimatedCost;
        public RelativeLayout layoutSelectAddress;

        public MyViewHolder(View view) {
            super(view);

            txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            layoutSelectAddress = (RelativeLayout) view.findViewById(R.id.layoutSelectAddress);
        }
    }


    public SearchPlacesAdapter(Context mContext, List<AddressPojo> albumList, SearchPlacesAdapter.onAddressSelect onAddressSelect) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onAddressSelect = onAddressSelect;
    }

    @Override
    public SearchPlacesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_search_places_list_adapter, parent, false);

        return new SearchPlacesAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchPlacesAdapter.MyViewHolder holder, final int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);


        // The listener below captures this same object, so a tap reports the item bound here even
        // if the list is edited later without a rebind.
        AddressPojo album = albumList.get(holder.getAdapterPosition());

        holder.txtAddress.setText(album.getAddress());

        // The listener sits on the text view, not on layoutSelectAddress, so only taps on the
        // address text are reported.
        holder.txtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddressSelect.onClick(album);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Returns the adapter position recorded by the most recent onBindViewHolder call, not a chosen
     * row.
     */
    public int getPosition() {
        return position;
    }

}
