/*
 * Handles swipe and drag gestures for a RecyclerView whose holders are
 * AddDestinationAddresseAdapter.MyViewHolder. Swipes go to the listener together with the adapter
 * position. Drawing, selection and clearing are applied only to the holder's layoutAddDestination,
 * so that inner layout moves while the rest of the item view stays in place. Any other holder type
 * throws ClassCastException in these callbacks.
 */
package com.syvatix.octopus.utils;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.RelativeLayout;

import com.syvatix.octopus.adapters.traders.AddDestinationAddresseAdapter;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports every drag as accepted but moves no data; dragging only starts when dragDirs is
        // non-zero.
        return true;
    }

    @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position can be RecyclerView.NO_POSITION (-1) if the item is already gone from the
        // adapter, so listeners should check it before using it.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout layoutAddDestination = ((AddDestinationAddresseAdapter.MyViewHolder) viewHolder).layoutAddDestination;
        // Translating only the inner layout during a swipe lets whatever lies behind it in the
        // item show through.
        getDefaultUIUtil().onDraw(c, recyclerView, layoutAddDestination, dX, dY, actionState, isCurrentlyActive);
    }


    @Override public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when the gesture ends, and then nothing needs to be selected.
        if (viewHolder != null) {
            RelativeLayout layoutAddDestination = ((AddDestinationAddresseAdapter.MyViewHolder) viewHolder).layoutAddDestination;
            getDefaultUIUtil().onSelected(layoutAddDestination);
        }
    }

    @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout layoutAddDestination = ((AddDestinationAddresseAdapter.MyViewHolder) viewHolder).layoutAddDestination;
        // Resets the translation left on the inner layout after a swipe or drag finishes.
        getDefaultUIUtil().clearView(layoutAddDestination);
    }

    @Override public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout layoutAddDestination = ((AddDestinationAddresseAdapter.MyViewHolder) viewHolder).layoutAddDestination;
        getDefaultUIUtil().onDrawOver(c, recyclerView, layoutAddDestination, dX, dY, actionState, isCurrentlyActive);
    }

    @Override public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    public interface RecyclerItemTouchHelperListener {
        /**
         * Implementers receive the swiped holder, its direction flag and its adapter position.
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
