/*
 * Shows rating questions as cards that can each be selected or unselected on their own. Each
 * option's selected flag is stored on its RatingOptionsPojo, not in the adapter. A tap on a card
 * flips that flag, redraws all rows and passes the option to the listener. Binding then paints
 * selected cards green with white text and other cards white with black text, all with a greyish
 * stroke. The constructor stores the caller's list and taps change those same item objects, so the
 * caller's list always holds the current choices.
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
import com.syvatix.octopus.pojos.RatingOptionsPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class ListAllRatingOptionsAdapter extends RecyclerView.Adapter<ListAllRatingOptionsAdapter.MyViewHolder>{

    private Context mContext;
    private List<RatingOptionsPojo> albumList;
    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    AddressPojo album;
    onSelectListener onSelectListener;

    private int position;

   public class MyViewHolder extends RecyclerView.ViewHolder {

        public RegularTextView txtPhoneNumber;
        public RegularTextView txtReasonOption;
        public TextView txtPosition;
       public MaterialCardView cardViewSlot;


        public MyViewHolder(View view) {
            super(view);
            txtReasonOption = (RegularTextView) view.findViewById(R.id.txtReasonOption);
            cardViewSlot = (MaterialCardView) view.findViewById(R.id.cardViewSlot);

        }


    }

    /**
     * Called with the option after every toggle, whether it became selected or unselected; the
     * option's flag shows which.
     */
    public interface onSelectListener{
        void onSlotSelected(RatingOptionsPojo ratingOptionsPojo);
    }


    public ListAllRatingOptionsAdapter(Context mContext, List<RatingOptionsPojo> albumList,onSelectListener listener) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.onSelectListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_rating_options_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        // The option is captured as final, so the card listener toggles the item this row was
        // bound to.
        final RatingOptionsPojo album = albumList.get(holder.getAdapterPosition());

       holder.txtReasonOption.setText(album.getRating_Question());


        holder.cardViewSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before notifyDataSetChanged so the rebind paints the new
                // colours; for example, an unselected option turns green with white text.
                album.setSelected(!album.isSelected());
                notifyDataSetChanged();
                onSelectListener.onSlotSelected(album);

            }
        });

        // Both branches set the background, text colour and stroke, because a recycled card may
        // still carry the other state's colours.
        if(album.isSelected()){
            holder.cardViewSlot.setCardBackgroundColor(mContext.getResources().getColor(R.color.grassy_green));
            holder.txtReasonOption.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.cardViewSlot.setStrokeColor(mContext.getResources().getColor(R.color.greyish));

        }
        else{
            holder.cardViewSlot.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.cardViewSlot.setStrokeColor(mContext.getResources().getColor(R.color.greyish));
            holder.txtReasonOption.setTextColor(mContext.getResources().getColor(R.color.black));
        }





    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Returns the adapter position from the most recent bind, not a selection, so it changes as
     * rows scroll into view.
     */
    public int getPosition() {
        return position;
    }



    private int row_index = -1;

}
