// Stand-in for Google Maps' com.google.android.gms.maps.model.Polyline (Play services maps do not run here).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line on a GoogleMap, made by GoogleMap.addPolyline and taken off by remove() or
 * GoogleMap.clear().
 */
public final class Polyline {

    private final List<Polyline> onMap;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final List<PatternItem> pattern;

    /** Made by GoogleMap.addPolyline; onMap is the map's own line list, which holds this line. */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.onMap = onMap;
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
        this.width = options.getWidth();
        this.color = options.getColor();
        this.pattern = options.getPattern() == null ? null
                : Collections.unmodifiableList(new ArrayList<PatternItem>(options.getPattern()));
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public void remove() {
        onMap.remove(this);
    }
}
