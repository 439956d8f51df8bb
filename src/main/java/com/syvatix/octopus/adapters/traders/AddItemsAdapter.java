/*
 * Shows a list of items, each with its name and a checkbox, and records which items are ticked in
 * a selection list. When the caller passes its own selection list, it can read the ticked items
 * straight from that list. On each bind the checkbox is set from whether the selection list
 * contains the item. A tap then adds the item to that list or removes it. Membership uses the List
 * contains and remove methods, so it depends on how ItemPojo defines equals.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.ItemPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.ArrayList;
import java.util.List;

public class AddItemsAdapter extends RecyclerView.Adapter<AddItemsAdapter.MyViewHolder> {
    private List<ItemPojo> albumList;
    private List<ItemPojo> albumListSelected;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    private Context mContext;
    private int position;
    private int indicator;
    int rowItem = -1;

    public AddItemsAdapter(Context mContext, List<ItemPojo> albumList, List<ItemPojo> albumListSelected) {
        this.mContext = mContext;
        this.albumList = albumList;
        // albumListSelected may be null for display only; ticks then go to a list of the adapter's
        // own.
        this.albumListSelected = albumListSelected != null ? albumListSelected : new ArrayList<ItemPojo>();

    }


    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_add_items_adpter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int i) {
        // Set on every bind, so getPosition reports the last bound row.
        position=myViewHolder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        final ItemPojo album = albumList.get(myViewHolder.getAdapterPosition());
        myViewHolder.txtItemName.setText(album.getItemName());
        // recycled rows must show this item's selection, not the previous one's
        myViewHolder.checkBox.setChecked(albumListSelected != null && albumListSelected.contains(album));
        // A click listener fires only on user taps, so the setChecked call during binding does not
        // add to or remove from the selection.
        myViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles before the click listener runs, so isChecked already holds
                // the state the user just chose.
                if(myViewHolder.checkBox.isChecked())
                {
                    albumListSelected.add(album);
                }
                else {
                    // Removes the first equal entry and does nothing if the item is absent.
                    albumListSelected.remove(album);
                }
            }
        });
    }




    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RegularTextView txtItemName;
        public CheckBox checkBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtItemName=itemView.findViewById(R.id.txtItemName);
            checkBox=itemView.findViewById(R.id.checkBox);

        }
    }

    @Override
    public int getItemCount() {
        // Counts all items shown, not only the ticked ones.
        return albumList.size();
    }
    public int getPosition() {
        return position;
    }

    AddressPojo album;
}
