/*
 * Supplies a RecyclerView with one row per AddPackagePojo, each inflated from
 * layout_add_package_adapter. Each bind records its row's adapter position and item in the shared
 * fields position and album, overwriting the previous values, so getPosition reflects whichever
 * row RecyclerView bound last, not one the user chose.
 */
package com.syvatix.octopus.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.AddPackagePojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class AddPackageWeightAdapter extends RecyclerView.Adapter<AddPackageWeightAdapter.MyViewHolder> {

    private int position, indicator;
    private Context mContext;
    private List<AddPackagePojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    /**
     * Last item passed through onBindViewHolder; null until the first bind.
     */
    AddPackagePojo album;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View horizontal_view;
        public LinearLayout linearLayout;

        public MyViewHolder(View view) {
            super(view);
            linearLayout = (LinearLayout) view.findViewById(R.id.layoutViews);
        }
    }


    public AddPackageWeightAdapter(Context mContext, List<AddPackagePojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_add_package_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int index) {

        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        // Reads through getAdapterPosition rather than the index argument; the two agree during a
        // normal bind.
        album = albumList.get(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Finds the last bound item with indexOf, so the result depends on AddPackagePojo.equals: with
     * equal items it gives the first match, and before any bind or after that item leaves the list
     * it yields -1.
     */
    public int getPosition() {
        return albumList.indexOf(album);
    }

}
