/*
 * Serializable quote with the same four price strings and PriceAvailable flag as
 * InstantCashPricePojo, but with no split or non-split pricing parts.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class InstantOnlinePricePojo implements Serializable {
    /**
     * Each price is kept exactly as given, with no parsing, rounding or check that it is numeric.
     */
    String Operation_Amount, Base_Price, Discount_Percentage, Final_Delivery_Price;
    /**
     * False until setPriceAvailable is called, whatever the price strings hold.
     */
    boolean PriceAvailable;

    public boolean isPriceAvailable() {
        return PriceAvailable;
    }

    public void setPriceAvailable(boolean priceAvailable) {
        PriceAvailable = priceAvailable;
    }

    public String getDiscount_Percentage() {
        return Discount_Percentage;
    }

    public void setDiscount_Percentage(String discount_Percentage) {
        Discount_Percentage = discount_Percentage;
    }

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

    public String getFinal_Delivery_Price() {
        return Final_Delivery_Price;
    }

    public void setFinal_Delivery_Price(String final_Delivery_Price) {
        Final_Delivery_Price = final_Delivery_Price;
    }
}
