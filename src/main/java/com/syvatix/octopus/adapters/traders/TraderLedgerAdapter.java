/*
 * Renders a read-only list of ledger transactions, showing each entry's date, description and
 * signed amount. The sign and color come from the transaction type: type 2 is shown as a debit in
 * red and type 1 as a credit in green. There are no click handlers or selection state.
 */
package com.syvatix.octopus.adapters.traders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvatix.octopus.R;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.TraderLedgerPojo;
import com.syvatix.octopus.textstyle.RegularTextView;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.CommonMethods;

import java.util.List;

public class TraderLedgerAdapter extends RecyclerView.Adapter<TraderLedgerAdapter.MyViewHolder> {

    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    private Context mContext;
    private List<TraderLedgerPojo> albumList;
    private int position;
    private int indicator;
    AddressPojo album;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RegularTextView txtTransactionDate;
        public RegularTextView txtTransactionDescription;
        public RegularTextView txtTransactionAmount;

        public MyViewHolder(View view) {
            super(view);
            txtTransactionDate = (RegularTextView) view.findViewById(R.id.txtTransactionDate);
            txtTransactionDescription = (RegularTextView) view.findViewById(R.id.txtTransactionDescription);
            txtTransactionAmount = (RegularTextView) view.findViewById(R.id.txtTransactionAmount);
        }
    }


    /**
     * Keeps the caller's list reference; binding and getItemCount read it directly, so the caller
     * must notify the adapter after changing it.
     */
    public TraderLedgerAdapter(Context mContext, List<TraderLedgerPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_ledger_transactions_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);

        TraderLedgerPojo album = albumList.get(holder.getAdapterPosition());

        holder.txtTransactionDate.setText(album.getTransactionDate());
        holder.txtTransactionDescription.setText(album.getTransactionDescription());
        // For example a type-2 entry whose amount prints as 500 shows "- 500" in red, and a type-1
        // entry with the same amount shows "+ 500" in green.
        if (album.getTransactionType() == 2) {
            holder.txtTransactionAmount.setText("- " + album.getTransactionAmount());
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (album.getTransactionType() == 1) {
            holder.txtTransactionAmount.setText("+ " + album.getTransactionAmount());
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.grassy_green));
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
