/*
 * Wraps the map's own view in a frame whose dispatchTouchEvent sees each event before the map
 * does, calls the listener on finger down and move, and then passes the event on unchanged.
 */
package com.syvatix.octopus.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener when a finger goes down or moves on the map, so that a
 * scrolling parent can be kept from taking the gesture.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    /**
     * May be set before or after the view exists, since the wrapper reads it on every event; null
     * means no callbacks.
     */
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        // The map view is added only when the base class built one; the wrapper is returned either
        // way.
        if (mapView != null) {
            wrapper.addView(mapView);
        }
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (mListener != null) {
                        mListener.onTouch();
                    }
                    break;
            }
            // Always delegates, so the map still receives and handles the gesture; the listener
            // only observes it, and lifting the finger is not reported.
            return super.dispatchTouchEvent(event);
        }
    }
}
