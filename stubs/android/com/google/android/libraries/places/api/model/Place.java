// Stand-in for the Places SDK's Place: the place that the stand-in autocomplete screen returns, carrying the
// typed name/address and the coordinates from the backend's address lookup.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    /** The fields a caller asks the autocomplete screen for. */
    public enum Field {
        ID, ADDRESS, LAT_LNG
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    /** Null: the backend's address lookup has no place ids. */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public String toString() {
        return "Place{name=" + name + ", address=" + address + ", latLng="
                + (latLng == null ? "null" : latLng.latitude + "," + latLng.longitude) + "}";
    }
}
