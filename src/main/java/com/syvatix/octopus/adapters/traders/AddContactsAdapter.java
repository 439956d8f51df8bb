/*
 * Shows a list of contacts, one row per ContactPojo with its phone number, address and 1-based row
 * number, and reports taps back to the caller. onCreateViewHolder inflates a row and MyViewHolder
 * caches its views. onBindViewHolder fills that row from albumList and attaches a click handler
 * that passes the row's ContactPojo to the listener given to the constructor.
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
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

/**
 * Adapter for contact listing in traders
 *
 */

public class AddContactsAdapter extends RecyclerView.Adapter<AddContactsAdapter.MyViewHolder> {
    /**
     * The caller's list object itself; both the item count and each row's data are read from it on
     * demand.
     */
    private List<ContactPojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    private Context mContext;
    /**
     * Overwritten on every bind, so it holds the most recently bound row, not a tapped one;
     * binding rows 0 to 5 and then scrolling back to row 2 leaves 2 here.
     */
    private int position;
    private int indicator;

    /**
     * The listener is called with no null check on every row tap, so it has to be supplied.
     */
    public AddContactsAdapter(Context mContext, List<ContactPojo> albumList,onAddContactClickListener onAddContactClickListener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onAddContactClickListener=onAddContactClickListener;
    }

    private onAddContactClickListener onAddContactClickListener;

    /**
     * Receives the ContactPojo of the row that was tapped.
     */
    public static interface onAddContactClickListener {
        void onAddContactClick(ContactPojo pojo);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // it to RecyclerView to attach the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_add_contacts_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {
        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        final ContactPojo album = albumList.get(holder.getAdapterPosition());
        holder.txtPhoneNumber.setText(album.getContactPhoneNumber());
        holder.txtAddress.setText(album.getContactAddress());
        // The number shown is 1-based from the bind index, so row 0 reads "1".
        holder.txtPosition.setText(String.valueOf(i + 1));
        // A new handler is set on each bind and captures this bind's album, so a recycled row
        // reports the contact it currently shows.
        holder.layoutAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddContactClickListener.onAddContactClick(album);
            }
        });

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }


    /**
     * Returns the adapter position of the last bound row.
     */
    public int getPosition() {
        return position;
    }


    /**
     * Looks each view up once per inflated row, so binding does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RegularTextView txtPhoneNumber, txtAddress;
        public RelativeLayout layoutAddContact;
        public TextView txtPosition;


        public MyViewHolder(View view) {
            super(view);
            txtPhoneNumber = view.findViewById(R.id.txtPhoneNumber);
            txtAddress = view.findViewById(R.id.txtAddress);
            txtPosition = view.findViewById(R.id.txtPosition);
            layoutAddContact = view.findViewById(R.id.layoutAddContact);
        }
    }


    AddressPojo album;
}
