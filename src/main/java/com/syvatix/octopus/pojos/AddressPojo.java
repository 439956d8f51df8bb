package com.syvatix.octopus.pojos;

import java.io.Serializable;

/**
 * One place: its address text, an optional landmark and its coordinates, all kept as text.
 */
public class AddressPojo implements Serializable {

    String address;
    /**
     * Empty unless set: addresses taken from GPS or from a contact's saved addresses have none, and
     * the pricing requests send it as a form value, which must not be null.
     */
    String landmark = "";
    String latitude;
    String longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
