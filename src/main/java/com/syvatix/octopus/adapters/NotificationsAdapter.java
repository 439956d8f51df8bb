/*
 * Displays notifications in a RecyclerView, with each row showing an item's title and body. The
 * adapter reads the list it was given on each bind and count, so entries added to that list appear
 * after the owner calls a notify method.
 */
package com.syvatix.octopus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.NotifcationPojo;
import com.syvatix.octopus.utils.Allsharedpreference;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    /**
     * The constructor overwrites this empty ArrayList, so the list in use is always the caller's.
     * Passing null makes getItemCount throw.
     */
    private List<NotifcationPojo> albumList = new ArrayList<>();
    private Context ctx;
    private int position;
    private ArrayList<String> Entries;
    private Allsharedpreference mAllsharedpreference;

    public NotificationsAdapter(Context ctx, List<NotifcationPojo> albumList) {
        this.ctx = ctx;
        this.albumList = albumList;

    }

    @NonNull
    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_notifications_adapter, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationsAdapter.ViewHolder holder, int index) {
        // position is overwritten on each bind, so it only ever holds the last bound row.
        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(ctx);

        // getAdapterPosition matches index during a normal bind, and the lookup needs the list to
        // still hold that many items.
        final NotifcationPojo pojo = albumList.get(holder.getAdapterPosition());

        holder.txtTitle.setText(pojo.getNotificationTitle());
        holder.txtBody.setText(pojo.getNotificationBody());

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtBody;
        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtBody = (TextView) itemView.findViewById(R.id.txtBody);
        }
    }
}
