/*
 * Shows a row of numbered package markers, one per TraderPackagePojo, where tapping a number makes
 * it the highlighted package. The shared row_index field tracks the chosen row; a tap sets it,
 * marks that package as selected and redraws every row. During binding, the row at row_index gets
 * the pink circle and triggers the onItemClick callback if its package is flagged selected; every
 * other row gets the default circle.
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
import com.syvatix.octopus.pojos.TraderPackagePojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class TraderAddPackageInfoAdapter extends RecyclerView.Adapter<TraderAddPackageInfoAdapter.MyViewHolder> {

    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    private Context mContext;
    private List<TraderPackagePojo> albumList;
    private int position;
    private int indicator;
    AddressPojo album;
    private TraderAddPackageInfoAdapter.onClickListener onClickListener;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is the candidate until a tap
     * moves it, though it only turns pink once its package is marked selected.
     */
    int row_index = 0;

    public interface onClickListener {
        void onItemClick(TraderPackagePojo pojo);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RegularTextView txtPhoneNumber;
        public RegularTextView txtAddress;
        public TextView txtPosition;
        public RelativeLayout layoutAddContact;

        public MyViewHolder(View view) {
            super(view);
            txtPosition = (TextView) view.findViewById(R.id.txtPosition);
        }
    }


    public TraderAddPackageInfoAdapter(Context mContext, List<TraderPackagePojo> albumList, TraderAddPackageInfoAdapter.onClickListener onClickListener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onClickListener = onClickListener;
    }

    @Override
    public TraderAddPackageInfoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_trader_add_package_adapter, parent, false);

        return new TraderAddPackageInfoAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TraderAddPackageInfoAdapter.MyViewHolder holder, final int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        TraderPackagePojo album = albumList.get(holder.getAdapterPosition());

        holder.txtPosition.setText(String.valueOf(position + 1));

        holder.txtPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // row_index and the selected flag are set before notifyDataSetChanged so the
                // rebind sees both; the flag stays set on a package after another row is chosen.
                row_index = position;
                album.setSelected(true);
                notifyDataSetChanged();
            }
        });

        if (row_index == position) {

            // The callback fires from binding, not from the tap, so it runs on every rebind of the
            // chosen row, e.g. after each tap or when the row scrolls back into view.
            if (album.isSelected()) {
                onClickListener.onItemClick(album);
                holder.txtPosition.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_pink_baclground));
            } else {
                holder.txtPosition.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_background_profile));
            }
        } else {
            holder.txtPosition.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_background_profile));
        }
    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Returns the position from the latest bind, not row_index.
     */
    public int getPosition() {
        return position;
    }

}
