/*
 * Serializable price quote. It holds the operation amount, base price, discount percentage and
 * final delivery price as strings, plus a PriceAvailable flag. It also has slots for both a list
 * of SplitPricingPojo and a single NonSplitPricePojo.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;
import java.util.List;

public class InstantCashPricePojo implements Serializable {
    /**
     * Amounts are kept as strings, so formatting and arithmetic are left to the caller. A value
     * such as 12.50 stays exactly as the text given.
     */
    String Operation_Amount, Base_Price, Discount_Percentage, Final_Delivery_Price;
    /**
     * PriceAvailable defaults to false and does not depend on whether the price strings are set.
     */
    boolean PriceAvailable;

    /**
     * The split list and the non-split object are both stored by reference and stay null until
     * set. Nothing here makes one rule out the other.
     */
    List<SplitPricingPojo> splitPricingPojoList;
    NonSplitPricePojo nonSplitPricePojo;

    public String getOperation_Amount() {
        return Operation_Amount;
    }

    public void setOperation_Amount(String operation_Amount) {
        Operation_Amount = operation_Amount;
    }

    public String getBase_Price() {
        return Base_Price;
    }

    public void setBase_Price(String base_Price) {
        Base_Price = base_Price;
    }

    public String getDiscount_Percentage() {
        return Discount_Percentage;
    }

    public void setDiscount_Percentage(String discount_Percentage) {
        Discount_Percentage = discount_Percentage;
    }

    public String getFinal_Delivery_Price() {
        return Final_Delivery_Price;
    }

    public void setFinal_Delivery_Price(String final_Delivery_Price) {
        Final_Delivery_Price = final_Delivery_Price;
    }

    public boolean isPriceAvailable() {
        return PriceAvailable;
    }

    public void setPriceAvailable(boolean priceAvailable) {
        PriceAvailable = priceAvailable;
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
