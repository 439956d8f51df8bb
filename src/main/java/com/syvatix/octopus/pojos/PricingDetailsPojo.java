/*
 * Groups one holder of each of four price types with two date strings. Each slot is set on its own
 * and stays null until its setter runs, so a reader must null-check every getter result. Because
 * the class is Serializable and no field is transient, serializing it also writes out every
 * non-null holder.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class PricingDetailsPojo implements Serializable {

    /**
     * Getters return these references directly, so changes made through a returned holder are
     * visible through this object too.
     */
    InstantCashPricePojo instantCashPricePojo;
    InstantOnlinePricePojo instantOnlinePricePojo;
    ScheduledCashPricePojo scheduledCashPricePojo;
    ScheduledOnlinePricePojo scheduledOnlinePricePojo;
    /**
     * Date and DateNumber are two independent strings; nothing derives one from the other.
     */
    String Date;
    String DateNumber;

    public InstantCashPricePojo getInstantCashPricePojo() {
        return instantCashPricePojo;
    }

    public void setInstantCashPricePojo(InstantCashPricePojo instantCashPricePojo) {
        this.instantCashPricePojo = instantCashPricePojo;
    }

    public InstantOnlinePricePojo getInstantOnlinePricePojo() {
        return instantOnlinePricePojo;
    }

    public void setInstantOnlinePricePojo(InstantOnlinePricePojo instantOnlinePricePojo) {
        this.instantOnlinePricePojo = instantOnlinePricePojo;
    }

    public ScheduledCashPricePojo getScheduledCashPricePojo() {
        return scheduledCashPricePojo;
    }

    public void setScheduledCashPricePojo(ScheduledCashPricePojo scheduledCashPricePojo) {
        this.scheduledCashPricePojo = scheduledCashPricePojo;
    }

    public ScheduledOnlinePricePojo getScheduledOnlinePricePojo() {
        return scheduledOnlinePricePojo;
    }

    public void setScheduledOnlinePricePojo(ScheduledOnlinePricePojo scheduledOnlinePricePojo) {
        this.scheduledOnlinePricePojo = scheduledOnlinePricePojo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDateNumber() {
        return DateNumber;
    }

    public void setDateNumber(String dateNumber) {
        DateNumber = dateNumber;
    }
}
