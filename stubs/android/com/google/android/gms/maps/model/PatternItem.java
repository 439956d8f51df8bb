// Stand-in for Google Maps' com.google.android.gms.maps.model.PatternItem (Play services maps do not run here).
package com.google.android.gms.maps.model;

/**
 * One step of a stroke pattern: a dash or a gap of some length in pixels, or a dot.
 */
public class PatternItem {

    private final float length;

    PatternItem(float length) {
        this.length = length;
    }

    /** The length in pixels; 0 for a dot. */
    public float getLength() {
        return length;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[length=" + length + "]";
    }
}
