// Stand-in for maps-utils' com.google.maps.android.clustering.ClusterManager (built on Google Maps, which does not run here).
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the items and groups them on cluster() and on every camera idle: at the camera's zoom,
 * items less than 50 dp away from a not yet grouped item (in both directions) join that item's
 * cluster, which sits at that item's position. The renderer then draws the clusters on the map.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    /** Half the side of the square, in dp, that gathers the items of one cluster. */
    private static final double HALF_SPAN_DP = 50.0;

    private final GoogleMap mMap;
    private final List<T> mItems = new ArrayList<T>();
    private DefaultClusterRenderer<T> mRenderer;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
        mRenderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer = renderer;
    }

    public void addItem(T item) {
        mItems.add(item);
    }

    /** Forgets the items; the markers stay until the next cluster(). */
    public void clearItems() {
        mItems.clear();
    }

    public void cluster() {
        double world = 256.0 * Math.pow(2.0, mMap.getCameraPosition().zoom);
        List<T> left = new ArrayList<T>(mItems);
        Set<Cluster<T>> clusters = new LinkedHashSet<Cluster<T>>();
        while (!left.isEmpty()) {
            T first = left.get(0);
            double[] centre = toPoint(first.getPosition(), world);
            List<T> members = new ArrayList<T>();
            for (T item : left) {
                double[] point = toPoint(item.getPosition(), world);
                if (Math.abs(point[0] - centre[0]) <= HALF_SPAN_DP && Math.abs(point[1] - centre[1]) <= HALF_SPAN_DP) {
                    members.add(item);
                }
            }
            left.removeAll(members);
            clusters.add(new StaticCluster<T>(first.getPosition(), members));
        }
        mRenderer.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle() {
        cluster();
    }

    /** No cluster or item click listener can be set, so a tap is left to the map (false). */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /** Web Mercator position in dp in a world of the given size. */
    private static double[] toPoint(LatLng latLng, double world) {
        double sinLat = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
        double x = (latLng.longitude + 180.0) / 360.0 * world;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * world;
        return new double[]{x, y};
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {

        private final LatLng mPosition;
        private final List<T> mMembers;

        StaticCluster(LatLng position, List<T> members) {
            mPosition = position;
            mMembers = Collections.unmodifiableList(members);
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public Collection<T> getItems() {
            return mMembers;
        }

        @Override
        public int getSize() {
            return mMembers.size();
        }
    }
}
