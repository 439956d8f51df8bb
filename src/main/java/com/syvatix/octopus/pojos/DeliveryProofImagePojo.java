/*
 * Serializable pair of an image URL string and an int indicator, with plain accessors. The
 * indicator defaults to 0 and the URL to null.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class DeliveryProofImagePojo implements Serializable {
    String imageUrl;
    int indicator;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getIndicator() {
        return indicator;
    }

    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }
}
