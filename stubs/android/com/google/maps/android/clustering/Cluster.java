// Stand-in for maps-utils' com.google.maps.android.clustering.Cluster (built on Google Maps, which does not run here).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

/**
 * A group of items drawn close together at the current zoom.
 */
public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
