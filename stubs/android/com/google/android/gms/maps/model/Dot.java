// Stand-in for Google Maps' com.google.android.gms.maps.model.Dot (Play services maps do not run here).
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {

    public Dot() {
        super(0f);
    }
}
