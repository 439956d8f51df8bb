/*
 * Holds one package's entry state: weight and size as text, a linked ContactPojo, a separately
 * stored contact name and phone, and four flags, all read and written through plain getters and
 * setters. Nothing ties the flags to the data, so callers set each completion flag themselves.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class TraderPackagePojo implements Serializable {

    /**
     * The four flags start false, including on objects built by either constructor.
     */
    boolean isSelected ;
    boolean isPackageWeightCompleted;
    boolean isPackageSizeCompleted;
    boolean isPacageInfoCompleted;
    String PackageWeight ;
    String PackageSize ;
    /**
     * Java serialization of this object also writes contactPojo, so the object it refers to must
     * itself be serializable.
     */
    ContactPojo contactPojo;
    /**
     * Kept apart from contactPojo: setting these two does not change that object, and the
     * three-argument constructor leaves them null.
     */
    String ContactName ;
    String ContactPhoneenUmber  ;

    public TraderPackagePojo(String packageWeight, String packageSize , ContactPojo contactPojo) {
        PackageWeight = packageWeight;
        PackageSize = packageSize;
        this.contactPojo = contactPojo;
    }

    /**
     * Leaves every field null or false, for callers that fill it through setters.
     */
    public TraderPackagePojo() {

    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactPhoneenUmber() {
        return ContactPhoneenUmber;
    }

    public void setContactPhoneenUmber(String contactPhoneenUmber) {
        ContactPhoneenUmber = contactPhoneenUmber;
    }

    public boolean isPackageWeightCompleted() {
        return isPackageWeightCompleted;
    }

    public void setPackageWeightCompleted(boolean packageWeightCompleted) {
        isPackageWeightCompleted = packageWeightCompleted;
    }

    public boolean isPackageSizeCompleted() {
        return isPackageSizeCompleted;
    }

    public void setPackageSizeCompleted(boolean packageSizeCompleted) {
        isPackageSizeCompleted = packageSizeCompleted;
    }

    public boolean isPacageInfoCompleted() {
        return isPacageInfoCompleted;
    }

    public void setPacageInfoCompleted(boolean pacageInfoCompleted) {
        isPacageInfoCompleted = pacageInfoCompleted;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPackageWeight() {
        return PackageWeight;
    }

    public void setPackageWeight(String packageWeight) {
        PackageWeight = packageWeight;
    }

    public String getPackageSize() {
        return PackageSize;
    }

    public void setPackageSize(String packageSize) {
        PackageSize = packageSize;
    }

    public ContactPojo getContactPojo() {
        return contactPojo;
    }

    public void setContactPojo(ContactPojo contactPojo) {
        this.contactPojo = contactPojo;
    }
}
