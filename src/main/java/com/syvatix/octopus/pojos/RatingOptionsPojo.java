/*
 * Represents one rating option: an id, question text, a creation-time string, a numeric level and
 * a status flag, plus a selection flag.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class RatingOptionsPojo implements Serializable {

    String DriverRatingID;
    String Rating_Question;
    /**
     * Stored as a raw string; no date parsing happens here.
     */
    String created_at;
    /**
     * Zero until setRatingLevel is called.
     */
    int RatingLevel;
    boolean Status;
    /**
     * No other member sets it; it starts false and changes only through setSelected, so selection
     * state lives on each instance.
     */
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getDriverRatingID() {
        return DriverRatingID;
    }

    public void setDriverRatingID(String driverRatingID) {
        DriverRatingID = driverRatingID;
    }

    public String getRating_Question() {
        return Rating_Question;
    }

    public void setRating_Question(String rating_Question) {
        Rating_Question = rating_Question;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getRatingLevel() {
        return RatingLevel;
    }

    public void setRatingLevel(int ratingLevel) {
        RatingLevel = ratingLevel;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setStatus(boolean status) {
        Status = status;
    }
}
