/*
 * Holds one scheduled online price as four strings and an availability flag, each with plain
 * accessors and no validation.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class ScheduledOnlinePricePojo implements Serializable {

    /**
     * Being public, this flag can be written directly from any class, bypassing setPriceAvailable;
     * both routes change the same field, which starts false.
     */
    public boolean PriceAvailable;
    /**
     * Amounts are strings, so a caller must parse them before arithmetic and handle null when they
     * are unset.
     */
    String Operation_Amount;
    String Final_Delivery_Price;
    String Base_Price;
    String Discount_Percentage;

    public String getOperation_Amount() {
        return Operation_Amount;
    }

    public void setOperation_Amount(String operation_Amount) {
        Operation_Amount = operation_Amount;
    }

    public boolean isPriceAvailable() {
        return PriceAvailable;
    }

    public void setPriceAvailable(boolean priceAvailable) {
        PriceAvailable = priceAvailable;
    }

    public String getFinal_Delivery_Price() {
        return Final_Delivery_Price;
    }

    public void setFinal_Delivery_Price(String final_Delivery_Price) {
        Final_Delivery_Price = final_Delivery_Price;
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
}
