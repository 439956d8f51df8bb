/*
 * Carries one price quote as four strings plus a flag saying whether a price exists. Setters store
 * values as given, with no parsing or checks, so a caller doing arithmetic must parse the strings
 * itself.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class NonSplitPricePojo implements Serializable {

    /**
     * Defaults to false until setPriceAvailable is called, so a fresh instance reports no price.
     */
    boolean PriceAvailable;
    /**
     * All amounts stay null until set.
     */
    String Operation_Amount;
    String Base_Price;
    String Discount_Percentage;
    String Final_Delivery_Price;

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
}
