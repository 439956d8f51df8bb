// Stand-in for maps-utils' com.google.maps.android.clustering.ClusterItem (built on Google Maps, which does not run here).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point that a ClusterManager places on the map, alone or inside a cluster.
 */
public interface ClusterItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
