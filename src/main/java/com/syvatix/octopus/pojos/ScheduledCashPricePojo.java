/*
 * Holds a scheduled cash price both as one NonSplitPricePojo and as a list of SplitPricingPojo
 * entries, alongside its own flat price fields. The flat fields repeat the names used in
 * NonSplitPricePojo but are separate fields, so setting Base_Price here leaves nonSplitPricePojo
 * untouched, and the reverse.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;
import java.util.List;

public class ScheduledCashPricePojo implements Serializable {

    NonSplitPricePojo nonSplitPricePojo;
    /**
     * The getter and setter pass the same list reference through, so entries added through
     * getSplitPricingPojoList change this object; for serialization the List implementation must
     * itself be serializable, as ArrayList is.
     */
    List<SplitPricingPojo> splitPricingPojoList;
    String Operation_Amount;
    String Final_Delivery_Price;
    /**
     * False until setPriceAvailable is called.
     */
    boolean PriceAvailable;
    String Base_Price;
    String Discount_Percentage;

    public boolean isPriceAvailable() {
        return PriceAvailable;
    }

    public void setPriceAvailable(boolean priceAvailable) {
        PriceAvailable = priceAvailable;
    }

    public String getFinal_Delivery_Price() {
        return Final_Delivery_Price;
    }

    public String getOperation_Amount() {
        return Operation_Amount;
    }

    public void setOperation_Amount(String operation_Amount) {
        Operation_Amount = operation_Amount;
    }

    public void setFinal_Delivery_Price(String final_Delivery_Price) {
        Final_Delivery_Price = final_Delivery_Price;
    }

    public String getDiscount_Percentage() {
        return Discount_Percentage;
    }

    public void setDiscount_Percentage(String discount_Percentage) {
        Discount_Percentage = discount_Percentage;
    }

    public String getBase_Price() {
        return Base_Price;
    }

    public void setBase_Price(String base_Price) {
        Base_Price = base_Price;
    }

    public List<SplitPricingPojo> getSplitPricingPojoList() {
        return splitPricingPojoList;
    }

    public void setSplitPricingPojoList(List<SplitPricingPojo> splitPricingPojoList) {
        this.splitPricingPojoList = splitPricingPojoList;
    }

    public NonSplitPricePojo getNonSplitPricePojo() {
        return nonSplitPricePojo;
    }

    public void setNonSplitPricePojo(NonSplitPricePojo nonSplitPricePojo) {
        this.nonSplitPricePojo = nonSplitPricePojo;
    }
}
