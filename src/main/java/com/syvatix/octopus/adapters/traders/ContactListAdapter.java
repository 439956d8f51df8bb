/*
 * Shows contacts in a RecyclerView, one row per ContactPojo with its name and phone number, and
 * passes a tapped row's contact to the onClick callback. The list given to the constructor is
 * stored as is, and updateList can swap in a whole new list, which redraws every row.
 * onCreateViewHolder inflates each row from a layout. onBindViewHolder fills in the text and
 * connects the row's select layout to the callback with that row's contact.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.MyViewHolder>{
    private Context mContext;
    private List<ContactPojo> albumList;
    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    ContactPojo album;

    private onClick onCLick;
    private long mLastClickTime = 0;
    private int position;


    /**
     * Looks up the name and phone views and the select layout once per inflated row, so binding
     * only has to set text and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RegularTextView txtContactPhoneNumber,txtContactName;
        public LinearLayout onSelectLayout;




        public MyViewHolder(View view) {
            super(view);

            txtContactPhoneNumber = (RegularTextView) view.findViewById(R.id.txtContactPhoneNumber);
            txtContactName = (RegularTextView) view.findViewById(R.id.txtContactName);
            onSelectLayout = (LinearLayout)view.findViewById(R.id.onSelectLayout);




        }

        /**
         * Drops a call that comes less than 1000 ms after the last accepted one, timed on the
         * elapsed-realtime clock; for example, with calls at 5000 ms and 5600 ms only the first
         * passes.
         */
        @Override
        public void onClick(View v) {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            if(v.getId()==R.id.onSelectLayout){
                onCLick.onContactSelected(album);
            }

        }
    }


    /**
     * Implemented by the hosting screen to receive the contact whose row was tapped.
     */
    public interface onClick{
        void onContactSelected(ContactPojo contactPojo);
    }


    public ContactListAdapter(Context mContext, List<ContactPojo> albumList,onClick onCLick) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onCLick = onCLick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contact_list_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        // The contact is read at the holder's adapter position and captured as final, so the
        // listener below sends the contact this row was bound to.
        final ContactPojo album = albumList.get(holder.getAdapterPosition());

        holder.txtContactName.setText(album.getContactName());
        holder.txtContactPhoneNumber.setText(album.getContactPhoneNumber());

        holder.onSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Making the layout unclickable before calling back stops repeated taps on this
                // row from sending the same contact more than once.
                holder.onSelectLayout.setClickable(false);
                onCLick.onContactSelected(album);
            }
        });

    }





    @Override
    public int getItemCount() {
        return albumList.size();
    }


    /**
     * Replaces the stored list and reports that all data changed, so every visible row rebinds and
     * getItemCount returns the new size.
     */
    public void updateList(List<ContactPojo> list){
        this.albumList = list;
        notifyDataSetChanged();
    }


}
