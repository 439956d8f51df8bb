/*
 * Serializable row holding date, estimated cost and operation cost strings plus an int position.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class EOD_Options_Pojo implements Serializable {
    String strOperationCost, strEstimatedCost, strDate;
    /**
     * position starts at 0 and changes only through setPosition.
     */
    int position;


    /**
     * The date comes first, then the estimated cost. The operation cost stays null and the
     * position stays 0 until they are set.
     */
    public EOD_Options_Pojo(String strDate, String strEstimatedCost) {
        this.strDate = strDate;
        this.strEstimatedCost = strEstimatedCost;
    }

    public EOD_Options_Pojo() {

    }

    public String getStrOperationCost() {
        return strOperationCost;
    }

    public void setStrOperationCost(String strOperationCost) {
        this.strOperationCost = strOperationCost;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getStrEstimatedCost() {
        return strEstimatedCost;
    }

    public void setStrEstimatedCost(String strEstimatedCost) {
        this.strEstimatedCost = strEstimatedCost;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
