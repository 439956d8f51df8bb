/*
 * Holds the price for one entry of a split price: an order number and a route number as ints, an
 * availability flag and four amount strings.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class SplitPricingPojo implements Serializable {

    /**
     * Both numbers default to 0; nothing in the class checks their range or uniqueness, so two
     * entries can share a number.
     */
    int Order_Number;
    int Route_Number;
    /**
     * Public, so any class can set it directly instead of through setPriceAvailable; it starts
     * false.
     */
    public boolean PriceAvailable;
    /**
     * Kept as strings exactly as set; arithmetic needs parsing by the caller, and null means the
     * value was never set.
     */
    String Operation_Amount;
    String Final_Delivery_Price;
    String Base_Price;
    String Discount_Percentage;

    public int getOrder_Number() {
        return Order_Number;
    }

    public void setOrder_Number(int order_Number) {
        Order_Number = order_Number;
    }

    public int getRoute_Number() {
        return Route_Number;
    }

    public void setRoute_Number(int route_Number) {
        Route_Number = route_Number;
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
}
