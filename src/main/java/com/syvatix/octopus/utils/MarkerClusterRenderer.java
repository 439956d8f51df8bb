/*
 * Renders clusters of SampleClusterItem markers with the default renderer, lowering the clustering
 * threshold.
 */
package com.syvatix.octopus.utils;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.syvatix.octopus.pojos.SampleClusterItem;

public class MarkerClusterRenderer<T extends SampleClusterItem> extends DefaultClusterRenderer<T> {


    public MarkerClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override protected boolean shouldRenderAsCluster(Cluster cluster) {
        //start clustering if at least 1 items overlap
        return cluster.getSize() >= 1;
    }
}
