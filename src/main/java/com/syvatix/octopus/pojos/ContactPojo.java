/*
 * Serializable contact holding a name, phone number, ID, address text and unique ID. It also has
 * an optional AddressPojo and flags for a changed state, address availability and sync. Every
 * accessor reads or writes its field directly.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

/**
 * Model Class for Contact Information
 */
public class ContactPojo implements Serializable {
    String ContactName, ContactPhoneNumber, ContactId, ContactAddress, uniqueID;
    AddressPojo addressPojo;
    /**
     * isAddressAvailable is a separate flag. It is not derived from whether addressPojo or
     * ContactAddress is set.
     */
    boolean stateChanged, isAddressAvailable;
    /**
     * isSync is an int that starts at 0, not a boolean. isSync() returns it unchanged.
     */
    int isSync = 0;

    public ContactPojo() {
    }

    /**
     * Leaves every other field at its default: null strings, false flags and an isSync of 0.
     */
    public ContactPojo(String contactName, String contactPhoneNumber) {
        ContactName = contactName;
        ContactPhoneNumber = contactPhoneNumber;
    }

    public int isSync() {
        return isSync;
    }

    public void setSync(int sync) {
        isSync = sync;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public boolean isStateChanged() {
        return stateChanged;

    }

    public AddressPojo getAddressPojo() {
        return addressPojo;
    }

    public void setAddressPojo(AddressPojo addressPojo) {
        this.addressPojo = addressPojo;
    }

    public void setStateChanged(boolean stateChanged) {
        this.stateChanged = stateChanged;
    }

    public String getContactAddress() {
        return ContactAddress;
    }

    public void setContactAddress(String address) {
        ContactAddress = address;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactPhoneNumber() {
        return ContactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        ContactPhoneNumber = contactPhoneNumber;
    }

    public String getContactId() {
        return ContactId;
    }

    public void setContactId(String contactId) {
        ContactId = contactId;
    }

    @Override
    public String toString() {
        // Prints null for any part that is not set. For example, a contact with only a name gives
        // "Name, null".
        return ContactName + ", " + ContactPhoneNumber;
    }

    public boolean isAddressAvailable() {
        return isAddressAvailable;
    }

    public void setAddressAvailable(boolean addressAvailable) {
        isAddressAvailable = addressAvailable;
    }
}
