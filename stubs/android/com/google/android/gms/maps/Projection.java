// Stand-in for Google Maps' com.google.android.gms.maps.Projection (Play services maps do not run here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * What the map view shows for a camera position, worked out with the Web Mercator projection
 * the maps use: at zoom z the world is 256 * 2^z dp wide and high, and the view, of the given
 * size in dp, is centred on the camera target.
 */
public final class Projection {

    private final CameraPosition camera;
    private final float widthDp;
    private final float heightDp;

    Projection(CameraPosition camera, float widthDp, float heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256.0 * Math.pow(2.0, camera.zoom);
        double centerX = (camera.target.longitude + 180.0) / 360.0 * world;
        double sinLat = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(camera.target.latitude))));
        double centerY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * world;

        double top = Math.max(0.0, centerY - heightDp / 2.0);
        double bottom = Math.min(world, centerY + heightDp / 2.0);
        double north = latitudeAt(top / world);
        double south = latitudeAt(bottom / world);

        double west;
        double east;
        if (widthDp >= world) {
            west = -180.0;
            east = Math.nextDown(180.0);
        } else {
            west = (centerX - widthDp / 2.0) / world * 360.0 - 180.0;
            east = (centerX + widthDp / 2.0) / world * 360.0 - 180.0;
        }
        LatLng nearLeft = new LatLng(south, west);
        LatLng nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, east);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** Latitude of a point given as a fraction (0 top, 1 bottom) of the world's height. */
    private static double latitudeAt(double fraction) {
        return 90.0 - 360.0 * Math.atan(Math.exp((fraction - 0.5) * 2 * Math.PI)) / Math.PI;
    }
}
