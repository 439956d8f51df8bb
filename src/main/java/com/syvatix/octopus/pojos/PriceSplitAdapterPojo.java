/*
 * Bundles one split-price row: contact and address, each both as a display string and as a
 * ContactPojo or AddressPojo object, plus the split price string and an int position.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class PriceSplitAdapterPojo implements Serializable {

    /**
     * The string forms and the object forms are set separately and nothing keeps them consistent,
     * so updating one leaves the other as it was.
     */
    String UserContactDetails;
    String UserAddressDetails;
    String SplitPrice;
    ContactPojo contactPojo;
    AddressPojo addressPojo;
    /**
     * Defaults to 0 when setPosition is never called.
     */
    int Position;

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public String getUserContactDetails() {
        return UserContactDetails;
    }

    public void setUserContactDetails(String userContactDetails) {
        UserContactDetails = userContactDetails;
    }

    public String getUserAddressDetails() {
        return UserAddressDetails;
    }

    public void setUserAddressDetails(String userAddressDetails) {
        UserAddressDetails = userAddressDetails;
    }

    public String getSplitPrice() {
        return SplitPrice;
    }

    public void setSplitPrice(String splitPrice) {
        SplitPrice = splitPrice;
    }

    public ContactPojo getContactPojo() {
        return contactPojo;
    }

    public void setContactPojo(ContactPojo contactPojo) {
        this.contactPojo = contactPojo;
    }

    public AddressPojo getAddressPojo() {
        return addressPojo;
    }

    public void setAddressPojo(AddressPojo addressPojo) {
        this.addressPojo = addressPojo;
    }
}
