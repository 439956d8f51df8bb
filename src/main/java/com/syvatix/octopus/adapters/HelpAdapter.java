/*
 * Lists help topics by title. Tapping a title saves that topic's post id in shared preferences
 * under the key "PostID" and opens HelpWebViewActivity. The Intent carries no extras, so the
 * preference is the only path in this code by which the id is handed on. The field position is
 * overwritten by each bind.
 */
package com.syvatix.octopus.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syvatix.octopus.R;
import com.syvatix.octopus.activities.trader.HelpWebViewActivity;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.HelpPojo;
import com.syvatix.octopus.textstyle.MediumTextView;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.MyViewHolder> {

    private int position, indicator;
    private Context mContext;
    private List<HelpPojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    AddressPojo album;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MediumTextView txtHelp;
        public RegularTextView txtAddress,txtPhoneNumber;
        public RelativeLayout layoutAddContact;

        public MyViewHolder(View view) {
            super(view);
            txtHelp = (MediumTextView) view.findViewById(R.id.txtHelp);
        }
    }


    public HelpAdapter(Context mContext, List<HelpPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_help_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int index) {

        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        // The final local is captured by the click listener, so each row's listener keeps its own
        // item. Rebinding a recycled row replaces the listener.
        final HelpPojo album = albumList.get(holder.getAdapterPosition());
        holder.txtHelp.setText(album.getPost_Title());

        holder.txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before the launch because the Intent passes nothing itself.
                mAllsharedpreference.setShared_String("PostID", album.getPostID());
                Intent navigationActivity = new Intent(mContext, HelpWebViewActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, which is not added here, so mContext must be an
                // Activity.
                mContext.startActivity(navigationActivity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Returns the position of the row bound most recently, not the one the user tapped.
     */
    public int getPosition() {
        return position;
    }

}
