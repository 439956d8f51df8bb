/*
 * Accumulates one package-delivery order as it is filled in: pick and drop locations, coordinates
 * and contacts, package details, pricing ids, delivery and payment codes, and nested ContactPojo,
 * AddressPojo, MaterialSubItemPojo, EOD_Options_Pojo, WindowsSlotPojo and DriverPojo objects.
 * Beside the data it keeps one boolean flag per input, such as pick location or package weight.
 * These flags are stored apart from the data, so setting a value never sets its flag and callers
 * must update both.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class SendPackageOrderPojo implements Serializable {

    /**
     * Locations and coordinates are all strings; latitude and longitude are not parsed or
     * range-checked here, so a value like "12.97" stays text until a caller converts it.
     */
    String PickLocation;
    String DropLocation;
    String PickContact;
    String DropContact;
    String PackageMaterialType;
    String PackageDescription;
    String PackagePhotoUrl;
    String PickLatitude;
    String PickLongitude;
    String DropLatitude;
    String DropLongitude;
    String PackageWeight;
    String PackageVolume;
    String ImageId;
    /**
     * Set on its own through setFinalPrice; nothing here derives it from the other fields.
     */
    String FinalPrice;
    String PackageImageResource;
    /**
     * Pick and drop each have a ContactPojo and an AddressPojo in addition to the string fields
     * above; the two forms are not linked, so they can disagree if only one is updated.
     */
    ContactPojo pickContactPojo;
    ContactPojo dropContactPojo;
    AddressPojo pickAddressPojo;
    AddressPojo dropAddressPojo;
    MaterialSubItemPojo materialSubItemPojo;
    EOD_Options_Pojo eod_options_pojo;
    WindowsSlotPojo windowsSlotPojo;
    DriverPojo driverPojo;
    String PriceQuoteID;
    String InstantOrderRequestID;
    /**
     * The only flag with an explicit initializer. The false it gives is the default anyway, and
     * the ten-argument constructor overwrites it because field initializers run before the
     * constructor body.
     */
    boolean isPackageVolumeAdded = false;
    String DriverID;
    /**
     * An int code with default 0; this class neither defines nor checks the allowed values.
     */
    int DeliveryType;

    /**
     * Sets the ten progress flags in one call, in the order pick location, drop location, pick
     * contact, drop contact, weight, volume, material type, delivery type, payment type, image.
     * All ten are booleans, so swapped arguments still compile and silently set the wrong flags;
     * no data field is touched, so every value stays null or zero.
     */
    public SendPackageOrderPojo(boolean pickLocationAdded, boolean dropLocationAdded, boolean pickContactAdded, boolean dropContactAdded, boolean packageWeightAdded, boolean packageVolumeAdded, boolean materialTypeAdded, boolean deliveryTypeAdded, boolean paymentTypeAdded, boolean packageImageAdded) {
        isPickLocationAdded = pickLocationAdded;
        isDropLocationAdded = dropLocationAdded;
        isPickContactAdded = pickContactAdded;
        isDropContactAdded = dropContactAdded;
        isPackageWeightAdded = packageWeightAdded;
        isPackageVolumeAdded = packageVolumeAdded;
        isMaterialTypeAdded = materialTypeAdded;
        isDeliveryTypeAdded = deliveryTypeAdded;
        isPaymentTypeAdded = paymentTypeAdded;
        isPackageImageAdded = packageImageAdded;
    }

    /**
     * Leaves every flag false, every string and nested object null, and both int codes 0.
     */
    public SendPackageOrderPojo() {
    }

    public DriverPojo getDriverPojo() {
        return driverPojo;
    }

    public void setDriverPojo(DriverPojo driverPojo) {
        this.driverPojo = driverPojo;
    }

    /**
     * Whether_Offer and Whether_Insurance have no matching Added flag and neither constructor sets
     * them, so they stay false until their setters run.
     */
    public boolean isWhether_Offer() {
        return Whether_Offer;
    }

    public void setWhether_Offer(boolean whether_Offer) {
        Whether_Offer = whether_Offer;
    }

    public boolean isWhether_Insurance() {
        return Whether_Insurance;
    }

    public void setWhether_Insurance(boolean whether_Insurance) {
        Whether_Insurance = whether_Insurance;
    }

    boolean Whether_Offer;
    boolean Whether_Insurance;

    public String getPackageImageResource() {
        return PackageImageResource;
    }

    public void setPackageImageResource(String packageImageResource) {
        PackageImageResource = packageImageResource;
    }

    /**
     * Reads the image flag only; setting PackageImageResource or PackagePhotoUrl does not make
     * this true.
     */
    public boolean isPackageImageAdded() {
        return isPackageImageAdded;
    }

    public void setPackageImageAdded(boolean packageImageAdded) {
        isPackageImageAdded = packageImageAdded;
    }

    public String getPickLocation() {
        return PickLocation;
    }

    /**
     * Stores the string only; isPickLocationAdded is unchanged, so a caller that checks the flag
     * must also call setPickLocationAdded(true).
     */
    public void setPickLocation(String pickLocation) {
        PickLocation = pickLocation;
    }

    public String getDropLocation() {
        return DropLocation;
    }

    public void setDropLocation(String dropLocation) {
        DropLocation = dropLocation;
    }

    public String getPickContact() {
        return PickContact;
    }

    public void setPickContact(String pickContact) {
        PickContact = pickContact;
    }

    public String getDropContact() {
        return DropContact;
    }

    public void setDropContact(String dropContact) {
        DropContact = dropContact;
    }

    public String getPackageWeight() {
        return PackageWeight;
    }

    /**
     * Weight is kept as text; a value such as "2.5" is not converted or checked for being
     * positive.
     */
    public void setPackageWeight(String packageWeight) {
        PackageWeight = packageWeight;
    }

    public String getPackageVolume() {
        return PackageVolume;
    }

    public void setPackageVolume(String packageVolume) {
        PackageVolume = packageVolume;
    }

    public String getPackageMaterialType() {
        return PackageMaterialType;
    }

    public void setPackageMaterialType(String packageMaterialType) {
        PackageMaterialType = packageMaterialType;
    }

    public int getDeliveryType() {
        return DeliveryType;
    }

    /**
     * The parameter name differs from the field, but it writes DeliveryType directly with no check
     * on the code; isDeliveryTypeAdded is left as it was.
     */
    public void setDeliveryType(int deliveryOption) {
        DeliveryType = deliveryOption;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    /**
     * Any int is accepted; PaymentType stays 0 until this runs, and it does not change
     * isPaymentTypeAdded.
     */
    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    int PaymentType;


    /**
     * Progress flags, all false unless a constructor argument or setter sets them; each is
     * independent of the data it names and of the others, so any combination is possible.
     */
    boolean isPickLocationAdded;
    boolean isDropLocationAdded;
    boolean isPickContactAdded;
    boolean isDropContactAdded;
    boolean isPackageWeightAdded;
    boolean isMaterialTypeAdded;
    boolean isDeliveryTypeAdded;
    boolean isPaymentTypeAdded;
    boolean isPackageImageAdded;


    /**
     * Each flag getter has the same name as its field; Java keeps methods and fields in separate
     * namespaces, so this compiles and reads the field.
     */
    public boolean isPickLocationAdded() {
        return isPickLocationAdded;
    }

    public void setPickLocationAdded(boolean pickLocationAdded) {
        isPickLocationAdded = pickLocationAdded;
    }

    public boolean isDropLocationAdded() {
        return isDropLocationAdded;
    }

    public void setDropLocationAdded(boolean dropLocationAdded) {
        isDropLocationAdded = dropLocationAdded;
    }

    public boolean isPickContactAdded() {
        return isPickContactAdded;
    }

    public void setPickContactAdded(boolean pickContactAdded) {
        isPickContactAdded = pickContactAdded;
    }

    public boolean isDropContactAdded() {
        return isDropContactAdded;
    }

    public void setDropContactAdded(boolean dropContactAdded) {
        isDropContactAdded = dropContactAdded;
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

    public boolean isMaterialTypeAdded() {
        return isMaterialTypeAdded;
    }

    public void setMaterialTypeAdded(boolean materialTypeAdded) {
        isMaterialTypeAdded = materialTypeAdded;
    }

    public boolean isDeliveryTypeAdded() {
        return isDeliveryTypeAdded;
    }

    public void setDeliveryTypeAdded(boolean deliveryOptionAdded) {
        isDeliveryTypeAdded = deliveryOptionAdded;
    }

    public boolean isPaymentTypeAdded() {
        return isPaymentTypeAdded;
    }

    public void setPaymentTypeAdded(boolean paymentTypeAdded) {
        isPaymentTypeAdded = paymentTypeAdded;
    }

    public String getPackageDescription() {
        return PackageDescription;
    }

    public void setPackageDescription(String packageDescription) {
        PackageDescription = packageDescription;
    }

    public String getPackagePhotoUrl() {
        return PackagePhotoUrl;
    }

    public void setPackagePhotoUrl(String packagePhotoUrl) {
        PackagePhotoUrl = packagePhotoUrl;
    }

    public String getPickLatitude() {
        return PickLatitude;
    }

    public void setPickLatitude(String pickLatitude) {
        PickLatitude = pickLatitude;
    }

    public String getPickLongitude() {
        return PickLongitude;
    }

    public void setPickLongitude(String pickLongitude) {
        PickLongitude = pickLongitude;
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

    public MaterialSubItemPojo getMaterialSubItemPojo() {
        return materialSubItemPojo;
    }

    /**
     * Stores the reference as given, with null accepted; later changes to that object are seen
     * through this order.
     */
    public void setMaterialSubItemPojo(MaterialSubItemPojo materialSubItemPojo) {
        this.materialSubItemPojo = materialSubItemPojo;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public ContactPojo getPickContactPojo() {
        return pickContactPojo;
    }

    public void setPickContactPojo(ContactPojo pickContactPojo) {
        this.pickContactPojo = pickContactPojo;
    }

    public ContactPojo getDropContactPojo() {
        return dropContactPojo;
    }

    public void setDropContactPojo(ContactPojo dropContactPojo) {
        this.dropContactPojo = dropContactPojo;
    }

    public AddressPojo getPickAddressPojo() {
        return pickAddressPojo;
    }

    public void setPickAddressPojo(AddressPojo pickAddressPojo) {
        this.pickAddressPojo = pickAddressPojo;
    }

    public AddressPojo getDropAddressPojo() {
        return dropAddressPojo;
    }

    public void setDropAddressPojo(AddressPojo dropAddressPojo) {
        this.dropAddressPojo = dropAddressPojo;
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

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }

    public String getDriverID() {
        return DriverID;
    }

    /**
     * DriverID is a string kept apart from driverPojo; setting one does not update the other.
     */
    public void setDriverID(String driverID) {
        DriverID = driverID;
    }
}
