/*
 * Carries the summary of one order within a multiple-order view: its number and int status, a
 * material item, pickup and drop addresses, and an event log. Because it is Serializable, writing
 * it also writes every object it references. The event log alone is converted: it is stored as
 * JSON text and parsed back into a JSONArray on each read.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class MainOrderMultipleSummeryPojo implements Serializable {

    String OrderNumber;

    int Order_Status;

    MaterialSubItemPojo materialSubItemPojo;

    AddressPojo pickupAddressPojo;

    AddressPojo dropAddressPojo;

    /**
     * Kept as the array's JSON text (JSONArray is not Serializable), so each get parses a new copy.
     */
    String eventLogsArray;


    public AddressPojo getPickupAddressPojo() {
        return pickupAddressPojo;
    }

    public void setPickupAddressPojo(AddressPojo pickupAddressPojo) {
        this.pickupAddressPojo = pickupAddressPojo;
    }

    public AddressPojo getDropAddressPojo() {
        return dropAddressPojo;
    }

    public void setDropAddressPojo(AddressPojo dropAddressPojo) {
        this.dropAddressPojo = dropAddressPojo;
    }

    public MaterialSubItemPojo getMaterialSubItemPojo() {
        return materialSubItemPojo;
    }

    public void setMaterialSubItemPojo(MaterialSubItemPojo materialSubItemPojo) {
        this.materialSubItemPojo = materialSubItemPojo;
    }

    /**
     * Returns null when nothing was set. Otherwise it parses a fresh array, so edits to the result
     * are not saved and must be written back through the setter.
     */
    public JSONArray getEventLogsArray() throws JSONException {
        return eventLogsArray == null ? null : new JSONArray(eventLogsArray);
    }

    /**
     * Snapshots the array at call time. For example, set [1,2], then add 3 to the original, and
     * the getter still returns [1,2].
     */
    public void setEventLogsArray(JSONArray eventLogsArray) {
        this.eventLogsArray = eventLogsArray == null ? null : eventLogsArray.toString();
    }

    public MainOrderMultipleSummeryPojo() {
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public int getOrder_Status() {
        return Order_Status;
    }

    public void setOrder_Status(int order_Status) {
        Order_Status = order_Status;
    }
}
