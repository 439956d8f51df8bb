/*
 * Gathers everything for a request that groups several packages under one order: request and price
 * quote IDs, a shared address and contact, the driver's ID and data, a time slot, options,
 * insurance and offer flags, int delivery and payment codes, four kinds of price data, and the
 * per-package list. The two lists start as empty ArrayLists so they can be used straight away;
 * every other field starts null, false or 0. Because the class is Serializable, writing it also
 * writes every referenced object, including each MultiplePackageDetailsPojo, whose transient
 * Drawable is skipped.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultipleOrderSummeryPojo implements Serializable {

    String InstantOrderRequestID;

    String PriceQuoteID;

    AddressPojo commonAddresPojo;

    ContactPojo commonContactPojo;

    /**
     * DriverID and driverPojo are stored separately and setting one never changes the other, so
     * keep them in step when both are used.
     */
    String DriverID;

    DriverPojo driverPojo;

    WindowsSlotPojo windowsSlotPojo;

    EOD_Options_Pojo eod_options_pojo;

    boolean Whether_Insurance;

    boolean Whether_Offer;

    /**
     * These are order-level codes. MultiplePackageDetailsPojo keeps its own DeliveryType and
     * PaymentType, and nothing here copies values between the two.
     */
    int deliveryType;

    int paymentType;

    /**
     * Only the scheduled online price is a list. Each of the other three price kinds holds a
     * single object, null until set.
     */
    ScheduledCashPricePojo scheduledCashPricePojo;

    InstantCashPricePojo instantCashPricePojo;

    InstantOnlinePricePojo instantOnlinePojo;

    /**
     * Created eagerly so the getter returns a non-null list on a fresh instance. Only passing null
     * to the setter can make it null.
     */
    List<ScheduledOnlinePricePojo> scheduledOnlinePricePojos = new ArrayList<>();

    List<MultiplePackageDetailsPojo> multiplePackageDetailsPojos = new ArrayList<>();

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

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public ScheduledCashPricePojo getScheduledCashPricePojo() {
        return scheduledCashPricePojo;
    }

    public void setScheduledCashPricePojo(ScheduledCashPricePojo scheduledCashPricePojo) {
        this.scheduledCashPricePojo = scheduledCashPricePojo;
    }

    public InstantCashPricePojo getInstantCashPricePojo() {
        return instantCashPricePojo;
    }

    public void setInstantCashPricePojo(InstantCashPricePojo instantCashPricePojo) {
        this.instantCashPricePojo = instantCashPricePojo;
    }

    public InstantOnlinePricePojo getInstantOnlinePojo() {
        return instantOnlinePojo;
    }

    public void setInstantOnlinePojo(InstantOnlinePricePojo instantOnlinePojo) {
        this.instantOnlinePojo = instantOnlinePojo;
    }

    /**
     * Returns the live list, so callers can add entries through it without calling the setter.
     */
    public List<ScheduledOnlinePricePojo> getScheduledOnlinePricePojos() {
        return scheduledOnlinePricePojos;
    }

    public void setScheduledOnlinePricePojos(List<ScheduledOnlinePricePojo> scheduledOnlinePricePojos) {
        this.scheduledOnlinePricePojos = scheduledOnlinePricePojos;
    }

    public List<MultiplePackageDetailsPojo> getMultiplePackageDetailsPojos() {
        return multiplePackageDetailsPojos;
    }

    /**
     * Replaces the list by reference instead of copying it, so the caller and this object share
     * one list afterwards. Passing null makes the getter return null.
     */
    public void setMultiplePackageDetailsPojos(List<MultiplePackageDetailsPojo> multiplePackageDetailsPojos) {
        this.multiplePackageDetailsPojos = multiplePackageDetailsPojos;
    }

    public MultipleOrderSummeryPojo() {
    }

    public String getInstantOrderRequestID() {
        return InstantOrderRequestID;
    }

    public void setInstantOrderRequestID(String instantOrderRequestID) {
        InstantOrderRequestID = instantOrderRequestID;
    }

    public String getPriceQuoteID() {
        return PriceQuoteID;
    }

    public void setPriceQuoteID(String priceQuoteID) {
        PriceQuoteID = priceQuoteID;
    }

    public AddressPojo getCommonAddresPojo() {
        return commonAddresPojo;
    }

    public void setCommonAddresPojo(AddressPojo commonAddresPojo) {
        this.commonAddresPojo = commonAddresPojo;
    }

    public ContactPojo getCommonContactPojo() {
        return commonContactPojo;
    }

    public void setCommonContactPojo(ContactPojo commonContactPojo) {
        this.commonContactPojo = commonContactPojo;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    public DriverPojo getDriverPojo() {
        return driverPojo;
    }

    public void setDriverPojo(DriverPojo driverPojo) {
        this.driverPojo = driverPojo;
    }
}
