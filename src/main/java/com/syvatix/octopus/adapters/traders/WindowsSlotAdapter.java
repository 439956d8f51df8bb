/*
 * Lists delivery time windows as cards labelled "start - end" and lets the user pick one. A tap
 * stores the card's current adapter position in row_index, hands the tapped WindowsSlotPojo to the
 * onSelectListener and redraws all rows. Binding compares row_index with each holder's position:
 * the match gets a green card with white text, the rest get white cards with a green stroke and
 * black text.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.WindowsSlotPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class WindowsSlotAdapter extends RecyclerView.Adapter<WindowsSlotAdapter.MyViewHolder> {

    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    private Context mContext;
    private List<WindowsSlotPojo> albumList;
    private int position;
    onSelectListener onSelectListener;
    AddressPojo album;
    /**
     * Adapter position of the chosen slot; -1 matches no row, so every card starts white.
     */
    private int row_index = -1;


    public interface onSelectListener {
        void onSlotSelected(WindowsSlotPojo pojo);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtPosition;
        public MaterialCardView cardViewSlot;
        public RegularTextView txtSlotTime, txtPhoneNumber;

        public MyViewHolder(View view) {
            super(view);

            txtSlotTime = view.findViewById(R.id.txtSlotTime);
            cardViewSlot = view.findViewById(R.id.cardViewSlot);
        }
    }

    public WindowsSlotAdapter(Context mContext, List<WindowsSlotPojo> albumList, WindowsSlotAdapter.onSelectListener onSelectListener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onSelectListener = onSelectListener;
    }

    @Override
    public WindowsSlotAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_windows_slot_adapter, parent, false);

        return new WindowsSlotAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        WindowsSlotPojo album = albumList.get(holder.getAdapterPosition());

        // Joins the two slot bounds with " - ", e.g. start 09:00 and end 11:00 show as "09:00 -
        // 11:00".
        holder.txtSlotTime.setText(album.getStart_at() + " - " + album.getEnd_at());


        holder.cardViewSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time rather than the one from the bind, so the
                // tapped card is the one highlighted even if rows moved since then.
                row_index = holder.getAdapterPosition();
                // The listener runs before the redraw and is called without a null check, so the
                // constructor needs a non-null listener.
                onSelectListener.onSlotSelected(album);
                notifyDataSetChanged();
            }
        });

        // Every row is rebound after a tap, so the previous choice falls into the else branch and
        // returns to white.
        if (row_index == holder.getAdapterPosition()) {
            holder.cardViewSlot.setCardBackgroundColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.txtSlotTime.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.cardViewSlot.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.cardViewSlot.setStrokeColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.txtSlotTime.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public int getPosition() {
        return albumList.indexOf(album);
    }

}
