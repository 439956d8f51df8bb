/*
 * Holds one row of invoice data (name, address, split cost, total fare, discount and distance),
 * all as unparsed text, plus a clicked-details flag. Values are stored and returned exactly as
 * given, and the class does not implement Serializable.
 */
package com.syvatix.octopus.pojos;

public class MultipleInvoicePojo {

    String InvoiceName;

    String InvoiceAddress;

    /**
     * Cost, fare and discount are text, so no arithmetic or rounding happens here. The split cost
     * is never checked against the total fare or the discount.
     */
    String InvoiceSplitCost;

    String InvoiceTotalFare;

    String InvoiceDiscount;

    /**
     * The getter is named isClickedDetails, the same as the field, and the setter is
     * setClickedDetails. The flag starts false.
     */
    boolean isClickedDetails;

    String OrderDistance;

    public MultipleInvoicePojo() {
    }

    public String getInvoiceName() {
        return InvoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        InvoiceName = invoiceName;
    }

    public String getInvoiceAddress() {
        return InvoiceAddress;
    }

    public void setInvoiceAddress(String invoiceAddress) {
        InvoiceAddress = invoiceAddress;
    }

    public String getInvoiceSplitCost() {
        return InvoiceSplitCost;
    }

    public void setInvoiceSplitCost(String invoiceSplitCost) {
        InvoiceSplitCost = invoiceSplitCost;
    }

    public String getInvoiceTotalFare() {
        return InvoiceTotalFare;
    }

    public void setInvoiceTotalFare(String invoiceTotalFare) {
        InvoiceTotalFare = invoiceTotalFare;
    }

    public String getInvoiceDiscount() {
        return InvoiceDiscount;
    }

    public void setInvoiceDiscount(String invoiceDiscount) {
        InvoiceDiscount = invoiceDiscount;
    }

    public String getOrderDistance() {
        return OrderDistance;
    }

    public void setOrderDistance(String orderDistance) {
        OrderDistance = orderDistance;
    }

    public boolean isClickedDetails() {
        return isClickedDetails;
    }

    public void setClickedDetails(boolean clickedDetails) {
        isClickedDetails = clickedDetails;
    }

}
