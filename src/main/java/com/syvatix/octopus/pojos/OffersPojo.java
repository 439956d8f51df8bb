/*
 * Describes one offer: code, validity date, active flag, percentage, description, URL and two
 * identifier strings, all stored as given through getters and setters.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class OffersPojo implements Serializable {

    String OfferCode;
    /**
     * Kept as a string; nothing here parses it or compares it to the current date, so the caller
     * must judge expiry.
     */
    String OfferValidDate;
    /**
     * Defaults to false, so an offer read without a call to setOfferStatus looks inactive.
     */
    boolean OfferStatus;
    /**
     * A string like the other amounts; a value such as "10" must be parsed before it is used in
     * any calculation.
     */
    String OfferPercentage;
    String OfferDescription;
    String OfferUrl;
    String SpecialOfferID;
    String DiscountID;

    public String getOfferPercentage() {
        return OfferPercentage;
    }

    public void setOfferPercentage(String offerPercentage) {
        OfferPercentage = offerPercentage;
    }

    public String getOfferDescription() {
        return OfferDescription;
    }

    public void setOfferDescription(String offerDescription) {
        OfferDescription = offerDescription;
    }

    public String getOfferUrl() {
        return OfferUrl;
    }

    public void setOfferUrl(String offerUrl) {
        OfferUrl = offerUrl;
    }

    public String getSpecialOfferID() {
        return SpecialOfferID;
    }

    public void setSpecialOfferID(String specialOfferID) {
        SpecialOfferID = specialOfferID;
    }

    public String getDiscountID() {
        return DiscountID;
    }

    public void setDiscountID(String discountID) {
        DiscountID = discountID;
    }

    public String getOfferCode() {
        return OfferCode;
    }

    public void setOfferCode(String offerCode) {
        OfferCode = offerCode;
    }

    public String getOfferValidDate() {
        return OfferValidDate;
    }

    public void setOfferValidDate(String offerValidDate) {
        OfferValidDate = offerValidDate;
    }

    public boolean isOfferStatus() {
        return OfferStatus;
    }

    public void setOfferStatus(boolean offerStatus) {
        OfferStatus = offerStatus;
    }

}
