// Stand-in for Google Maps' com.google.android.gms.maps.model.Dash (Play services maps do not run here).
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    public final float length;

    public Dash(float length) {
        super(Math.max(length, 0f));
        this.length = Math.max(length, 0f);
    }
}
