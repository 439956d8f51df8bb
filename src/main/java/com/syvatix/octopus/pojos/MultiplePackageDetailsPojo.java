/*
 * Holds the input for one package in a multi-package order: the drop contact and address both as
 * text and as nested objects, package weight, volume, type and description, item and category IDs,
 * request and quote IDs, material choice, slot and options, plus boolean flags that record which
 * parts are filled in. The constructors differ only in which of those flags and text fields they
 * preset; everything else starts null, false or 0. The class is Serializable, but the image
 * Drawable is transient, so the image never survives serialization while the image flag and ID do.
 */
package com.syvatix.octopus.pojos;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class MultiplePackageDetailsPojo implements Serializable {

    /**
     * Package-private, unlike the other fields, so same-package code can set them directly. Both
     * default to 0 and are independent of the order-level codes in MultipleOrderSummeryPojo.
     */
    int DeliveryType;
    int PaymentType;
    private String DropContactName;
    private String DropContactMobileNumber;
    private String ItemDescription;
    private String ImageId;
    private String DropAddress;
    /**
     * The field and its accessors are spelled PckageWeight; the ten-argument constructor maps its
     * packageWeight parameter onto it.
     */
    private String PckageWeight;
    private String PackageVolume;
    private String PackageType;
    private String PackageDescription;
    /**
     * Coordinates are kept as text and are never parsed or range-checked here.
     */
    private String DropLatitude;
    private String DropLongitude;
    private String CategoryID;
    private String ItemID;
    /**
     * The same two IDs also live on MultipleOrderSummeryPojo. Each object keeps its own copy, and
     * nothing here keeps them in step.
     */
    private String InstantOrderRequestID;
    private String PriceQuoteID;
    /**
     * Each flag starts false and changes only through a constructor argument or its own setter. No
     * setter of a related value updates a flag, so setting DropAddress leaves isDropLocationAdded
     * unchanged.
     */
    private boolean isDetailsAdded;
    private boolean isDropContactAdded;
    private boolean isDropLocationAdded;
    private boolean isPackageWeightAdded;
    private boolean isPackageVolumeAdded;
    private boolean isMaterialTypeAdded;
    /**
     * Transient because Drawable is not Serializable; without this, writing the object would throw
     * NotSerializableException. After a round trip through serialization the getter returns null,
     * even when isPackageImageAdded is still true.
     */
    transient Drawable imageDrawable;
    /**
     * No constructor takes this flag; only setPackageImageAdded changes it.
     */
    private boolean isPackageImageAdded;
    /**
     * These nested objects are written along with this one during serialization, so each must
     * itself be Serializable or writing fails. dropContactPojo and dropAddressPojo sit beside the
     * DropContactName and DropAddress strings and are not kept in step with them.
     */
    ContactPojo dropContactPojo;
    AddressPojo dropAddressPojo;
    EOD_Options_Pojo eod_options_pojo;
    WindowsSlotPojo windowsSlotPojo;
    MaterialSubItemPojo materialSubItemPojo;

    /**
     * Changed only through its setter; starts false.
     */
    private boolean disableAddingViews;


    /**
     * Leaves every field at its default, so every isXAdded flag reads false.
     */
    public MultiplePackageDetailsPojo() {
    }

    /**
     * Returns the Drawable that was last set, or null after construction or deserialization.
     */
    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(Drawable imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    /**
     * Presets the drop contact name and five flags; isMaterialTypeAdded and isPackageImageAdded
     * stay false. For example, ("A", true, true, false, false, false) marks details and contact as
     * added but location, weight and volume as not added.
     */
    public MultiplePackageDetailsPojo(String dropContactName, boolean isDetailsAdded, boolean isDropContactAdded, boolean isDropLocationAdded, boolean isPackageWeightAdded, boolean isPackageVolumeAdded) {
        DropContactName = dropContactName;
        this.isDetailsAdded = isDetailsAdded;
        this.isDropContactAdded = isDropContactAdded;
        this.isDropLocationAdded = isDropLocationAdded;
        this.isPackageWeightAdded = isPackageWeightAdded;
        this.isPackageVolumeAdded = isPackageVolumeAdded;
    }

    /**
     * Sets the same five flags without a name. It differs from the six-flag constructor only by
     * the number of arguments, so passing five booleans picks this one and leaves
     * isMaterialTypeAdded false.
     */
    public MultiplePackageDetailsPojo(boolean isDetailsAdded, boolean isDropContactAdded, boolean isDropLocationAdded, boolean isPackageWeightAdded, boolean isPackageVolumeAdded) {
        this.isDetailsAdded = isDetailsAdded;
        this.isDropContactAdded = isDropContactAdded;
        this.isDropLocationAdded = isDropLocationAdded;
        this.isPackageWeightAdded = isPackageWeightAdded;
        this.isPackageVolumeAdded = isPackageVolumeAdded;
    }

    /**
     * All nine text arguments are Strings, so swapping two of them still compiles and silently
     * stores values in the wrong fields. Only isDetailsAdded is set; the contact, location, weight
     * and volume flags stay false even when their values are passed in.
     */
    public MultiplePackageDetailsPojo(String dropContactName, String dropContactMobileNumber,
                                      String dropAddress, String packageWeight, String packageVolume,
                                      String packageType, String packageDescription, String dropLatitude,
                                      String dropLongitude, boolean isDetailsAdded) {
        DropContactName = dropContactName;
        DropContactMobileNumber = dropContactMobileNumber;
        DropAddress = dropAddress;
        PckageWeight = packageWeight;
        PackageVolume = packageVolume;
        PackageType = packageType;
        PackageDescription = packageDescription;
        DropLatitude = dropLatitude;
        DropLongitude = dropLongitude;
        this.isDetailsAdded = isDetailsAdded;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    /**
     * Also sets isMaterialTypeAdded. Calling it with (true, true, true, true, true, false) gives
     * the same result as the five-flag constructor called with five trues.
     */
    public MultiplePackageDetailsPojo(boolean isDetailsAdded, boolean isDropContactAdded, boolean isDropLocationAdded, boolean isPackageWeightAdded, boolean isPackageVolumeAdded, boolean isMaterialTypeAdded) {
        this.isDetailsAdded = isDetailsAdded;
        this.isDropContactAdded = isDropContactAdded;
        this.isDropLocationAdded = isDropLocationAdded;
        this.isPackageWeightAdded = isPackageWeightAdded;
        this.isPackageVolumeAdded = isPackageVolumeAdded;
        this.isMaterialTypeAdded = isMaterialTypeAdded;
    }

    public boolean isMaterialTypeAdded() {
        return isMaterialTypeAdded;
    }

    public void setMaterialTypeAdded(boolean materialTypeAdded) {
        isMaterialTypeAdded = materialTypeAdded;
    }

    public String getPriceQuoteID() {
        return PriceQuoteID;
    }

    public void setPriceQuoteID(String priceQuoteID) {
        PriceQuoteID = priceQuoteID;
    }

    public String getInstantOrderRequestID() {
        return InstantOrderRequestID;
    }

    public void setInstantOrderRequestID(String instantOrderRequestID) {
        InstantOrderRequestID = instantOrderRequestID;
    }

    /**
     * Sets isDetailsAdded alone; all other flags stay false.
     */
    public MultiplePackageDetailsPojo(boolean isDetailsAdded) {
        this.isDetailsAdded = isDetailsAdded;
    }

    public String getDropContactName() {
        return DropContactName;
    }

    public void setDropContactName(String dropContactName) {
        DropContactName = dropContactName;
    }

    public String getDropContactMobileNumber() {
        return DropContactMobileNumber;
    }

    public void setDropContactMobileNumber(String dropContactMobileNumber) {
        DropContactMobileNumber = dropContactMobileNumber;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public String getDropAddress() {
        return DropAddress;
    }

    public void setDropAddress(String dropAddress) {
        DropAddress = dropAddress;
    }

    public String getPckageWeight() {
        return PckageWeight;
    }

    public void setPckageWeight(String pckageWeight) {
        PckageWeight = pckageWeight;
    }

    public String getPackageVolume() {
        return PackageVolume;
    }

    public void setPackageVolume(String packageVolume) {
        PackageVolume = packageVolume;
    }

    public String getPackageType() {
        return PackageType;
    }

    public void setPackageType(String packageType) {
        PackageType = packageType;
    }

    public String getPackageDescription() {
        return PackageDescription;
    }

    public void setPackageDescription(String packageDescription) {
        PackageDescription = packageDescription;
    }

    public String getDropLatitude() {
        return DropLatitude;
    }

    public void setDropLatitude(String dropLatitude) {
        DropLatitude = dropLatitude;
    }

    public String getDropLongitude() {
        return DropLongitude;
    }

    public void setDropLongitude(String dropLongitude) {
        DropLongitude = dropLongitude;
    }

    public boolean isDetailsAdded() {
        return isDetailsAdded;
    }

    public void setDetailsAdded(boolean detailsAdded) {
        isDetailsAdded = detailsAdded;
    }

    public boolean isDropContactAdded() {
        return isDropContactAdded;
    }

    public void setDropContactAdded(boolean dropContactAdded) {
        isDropContactAdded = dropContactAdded;
    }

    public boolean isDropLocationAdded() {
        return isDropLocationAdded;
    }

    public void setDropLocationAdded(boolean dropLocationAdded) {
        isDropLocationAdded = dropLocationAdded;
    }

    public boolean isPackageWeightAdded() {
        return isPackageWeightAdded;
    }

    public void setPackageWeightAdded(boolean packageWeightAdded) {
        isPackageWeightAdded = packageWeightAdded;
    }

    public boolean isPackageVolumeAdded() {
        return isPackageVolumeAdded;
    }

    public void setPackageVolumeAdded(boolean packageVolumeAdded) {
        isPackageVolumeAdded = packageVolumeAdded;
    }

    public boolean isPackageImageAdded() {
        return isPackageImageAdded;
    }

    public void setPackageImageAdded(boolean packageImageAdded) {
        isPackageImageAdded = packageImageAdded;
    }

    public ContactPojo getDropContactPojo() {
        return dropContactPojo;
    }

    /**
     * Replaces only the nested contact; DropContactName and DropContactMobileNumber keep their
     * values.
     */
    public void setDropContactPojo(ContactPojo dropContactPojo) {
        this.dropContactPojo = dropContactPojo;
    }

    public AddressPojo getDropAddressPojo() {
        return dropAddressPojo;
    }

    /**
     * Replaces only the nested address; the DropAddress, DropLatitude and DropLongitude strings
     * keep their values.
     */
    public void setDropAddressPojo(AddressPojo dropAddressPojo) {
        this.dropAddressPojo = dropAddressPojo;
    }

    public EOD_Options_Pojo getEod_options_pojo() {
        return eod_options_pojo;
    }

    public void setEod_options_pojo(EOD_Options_Pojo eod_options_pojo) {
        this.eod_options_pojo = eod_options_pojo;
    }

    public WindowsSlotPojo getWindowsSlotPojo() {
        return windowsSlotPojo;
    }

    public void setWindowsSlotPojo(WindowsSlotPojo windowsSlotPojo) {
        this.windowsSlotPojo = windowsSlotPojo;
    }

    /**
     * Returns the stored reference, so changes to the material object, including its sub-item
     * list, affect this package directly.
     */
    public MaterialSubItemPojo getMaterialSubItemPojo() {
        return materialSubItemPojo;
    }

    public void setMaterialSubItemPojo(MaterialSubItemPojo materialSubItemPojo) {
        this.materialSubItemPojo = materialSubItemPojo;
    }

    public boolean isDisableAddingViews() {
        return disableAddingViews;
    }

    public void setDisableAddingViews(boolean disableAddingViews) {
        this.disableAddingViews = disableAddingViews;
    }

    public int getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        DeliveryType = deliveryType;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }
}
