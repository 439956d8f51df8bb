/*
 * Renders a material list in which each item is either a category header or an entry under one,
 * told apart by getMaterialType, and reports each tapped row to the onMaterialsClick callback.
 * Filtering happens outside this class: the owner passes the new result to updateList, which swaps
 * the list and redraws every row. position is overwritten on each bind, so getPosition returns the
 * last bound row.
 */
package com.syvatix.octopus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.MaterialSubItemPojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class SearchMaterialsAdapter extends RecyclerView.Adapter<SearchMaterialsAdapter.MyViewHolder> {

    private int position, indicator;
    private Context mContext;
    private List<MaterialSubItemPojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtMaterialName, txtEstimatedCost;
        public RelativeLayout layoutSelectAddress;
        ImageView imageViewCatagory;

        public MyViewHolder(View view) {
            super(view);
            txtMaterialName = (TextView) view.findViewById(R.id.txtMaterialName);
            layoutSelectAddress = (RelativeLayout) view.findViewById(R.id.layoutSelectAddress);
            imageViewCatagory = (ImageView) view.findViewById(R.id.imageViewCatagory);

        }
    }


    public SearchMaterialsAdapter(Context mContext, List<MaterialSubItemPojo> albumList, onMaterialsClick onMaterialsClick) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onMaterialsClick = onMaterialsClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_search_materials_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int index) {

        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        final MaterialSubItemPojo album = albumList.get(holder.getAdapterPosition());

        holder.txtMaterialName.setText(album.getItem_Name());
        // Type 1 styles the row as a category: bold text, even padding, grey colour and a
        // down-arrow icon. Type 2 is an indented entry with normal weight, 95 px of left padding
        // and no icon. setPadding takes raw pixels, so the indent's visible size changes with
        // screen density. Any other type changes no styling.
        if(album.getMaterialType() == 1){
            holder.txtMaterialName.setTypeface(null, Typeface.BOLD);
            holder.txtMaterialName.setPadding(10,10,10,10);
            holder.imageViewCatagory.setVisibility(View.VISIBLE);
            holder.txtMaterialName.setTextColor(mContext.getResources().getColor(R.color.warm_grey_three));
            holder.imageViewCatagory.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_down_arrow));
        }
        else if(album.getMaterialType() == 2){
            holder.txtMaterialName.setTypeface(null, Typeface.NORMAL);
            holder.txtMaterialName.setPadding(95,10,10,10);
            holder.imageViewCatagory.setVisibility(View.GONE);
        }

        // The whole row is the tap target, and both categories and entries reach the callback, so
        // the receiver must check getMaterialType if only entries should count.
        holder.layoutSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMaterialsClick.onClick(album);
            }
        });

    }



    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public int getPosition() {
        return position;
    }

    /**
     * Assigned in the constructor. Java allows a field to be declared below the constructor that
     * uses it.
     */
    private onMaterialsClick onMaterialsClick;

    /**
     * Replaces the list reference rather than copying its contents, and notifyDataSetChanged
     * rebinds everything because no per-item diff is computed. An empty list shows no rows.
     */
    public void updateList(List<MaterialSubItemPojo> list){
        albumList = list;
        notifyDataSetChanged();
    }

    /**
     * Receives the item of the tapped row, whether it is a category or an entry.
     */
    public interface onMaterialsClick{
        void onClick(MaterialSubItemPojo m);
    }
}
