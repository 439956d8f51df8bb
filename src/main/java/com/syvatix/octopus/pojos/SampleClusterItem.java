package com.syvatix.octopus.pojos;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A point on the dashboard map, grouped with its neighbours by the cluster manager. It has no
 * title or snippet.
 */
public class SampleClusterItem implements ClusterItem {

    private final LatLng mPosition;

    public SampleClusterItem(LatLng position) {
        mPosition = position;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }
}
