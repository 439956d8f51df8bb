/*
 * Holds one main order's history record as a mutable bean with no logic: each setter stores its
 * argument as given and each getter returns it, so nothing is parsed, validated or derived here.
 * Distances, durations, prices, weights and times are kept as text, and the type, status and count
 * values as plain ints, so any conversion is left to the caller. Until a setter runs, strings and
 * totalJsonObject are null, ints are 0 and the three flags are false. The class does not implement
 * Serializable, so Java serialization cannot write it, even as a field of a Serializable class.
 */
package com.syvatix.octopus.pojos;

import org.json.JSONObject;

public class MainOrderHistoryPojo {

    /**
     * Fields are package-private, so code in the same package can read or write them without going
     * through the accessors.
     */
    String MainOrderID;

    String Main_Order_Number;

    String CurrentTime;

    boolean Whether_Can_Repayment;

    String Total_Distance;

    String Total_Duration_Minutes;

    String Total_Final_Delivery_Price;

    String Total_Package_Volume_Weight;

    /**
     * Sub_Trip_Type through Collection_Type are raw int codes that this class gives no meaning or
     * range. A fresh instance reports 0 for each, so a caller cannot tell an unset value from one
     * explicitly set to 0.
     */
    int Sub_Trip_Type;

    int Service_Type;

    int No_Of_Orders;

    int Order_Type;

    int Payment_Type;

    int Main_Order_Status;

    int Collection_Type;

    String Main_Order_Placed_Time;

    boolean Whether_Can_Cancelled;

    boolean Whether_Can_Tracked;

    /**
     * Held by reference because the setter does not copy. Later changes to the passed JSONObject
     * show through the getter, and changes made through the getter alter this object's state.
     */
    JSONObject totalJsonObject;

    public MainOrderHistoryPojo() {
    }

    public String getMainOrderID() {
        return MainOrderID;
    }

    public void setMainOrderID(String mainOrderID) {
        // Fields start with a capital letter and parameters do not, which is why these setters
        // assign without this. If a parameter were renamed to match its field, the line would
        // become a self-assignment and the setter would silently do nothing.
        MainOrderID = mainOrderID;
    }

    public String getMain_Order_Number() {
        return Main_Order_Number;
    }

    public void setMain_Order_Number(String main_Order_Number) {
        Main_Order_Number = main_Order_Number;
    }

    public boolean isWhether_Can_Repayment() {
        return Whether_Can_Repayment;
    }

    public void setWhether_Can_Repayment(boolean whether_Can_Repayment) {
        Whether_Can_Repayment = whether_Can_Repayment;
    }

    public String getMain_Order_Placed_Time() {
        return Main_Order_Placed_Time;
    }

    public String getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(String currentTime) {
        CurrentTime = currentTime;
    }

    public void setMain_Order_Placed_Time(String main_Order_Placed_Time) {
        Main_Order_Placed_Time = main_Order_Placed_Time;
    }

    public boolean isWhether_Can_Cancelled() {
        return Whether_Can_Cancelled;
    }

    public void setWhether_Can_Cancelled(boolean whether_Can_Cancelled) {
        Whether_Can_Cancelled = whether_Can_Cancelled;
    }

    public boolean isWhether_Can_Tracked() {
        return Whether_Can_Tracked;
    }

    public void setWhether_Can_Tracked(boolean whether_Can_Tracked) {
        Whether_Can_Tracked = whether_Can_Tracked;
    }

    public String getTotal_Distance() {
        return Total_Distance;
    }

    public void setTotal_Distance(String total_Distance) {
        Total_Distance = total_Distance;
    }

    public String getTotal_Duration_Minutes() {
        return Total_Duration_Minutes;
    }

    public void setTotal_Duration_Minutes(String total_Duration_Minutes) {
        Total_Duration_Minutes = total_Duration_Minutes;
    }

    public String getTotal_Final_Delivery_Price() {
        return Total_Final_Delivery_Price;
    }

    public void setTotal_Final_Delivery_Price(String total_Final_Delivery_Price) {
        Total_Final_Delivery_Price = total_Final_Delivery_Price;
    }

    public String getTotal_Package_Volume_Weight() {
        return Total_Package_Volume_Weight;
    }

    public void setTotal_Package_Volume_Weight(String total_Package_Volume_Weight) {
        Total_Package_Volume_Weight = total_Package_Volume_Weight;
    }

    public int getSub_Trip_Type() {
        return Sub_Trip_Type;
    }

    public void setSub_Trip_Type(int sub_Trip_Type) {
        Sub_Trip_Type = sub_Trip_Type;
    }

    public int getService_Type() {
        return Service_Type;
    }

    public void setService_Type(int service_Type) {
        Service_Type = service_Type;
    }

    public int getNo_Of_Orders() {
        return No_Of_Orders;
    }

    public void setNo_Of_Orders(int no_Of_Orders) {
        No_Of_Orders = no_Of_Orders;
    }

    public int getOrder_Type() {
        return Order_Type;
    }

    public void setOrder_Type(int order_Type) {
        Order_Type = order_Type;
    }

    public int getPayment_Type() {
        return Payment_Type;
    }

    public void setPayment_Type(int payment_Type) {
        Payment_Type = payment_Type;
    }

    public int getMain_Order_Status() {
        return Main_Order_Status;
    }

    public void setMain_Order_Status(int main_Order_Status) {
        Main_Order_Status = main_Order_Status;
    }

    public int getCollection_Type() {
        return Collection_Type;
    }

    public void setCollection_Type(int collection_Type) {
        Collection_Type = collection_Type;
    }

    public JSONObject getTotalJsonObject() {
        return totalJsonObject;
    }

    public void setTotalJsonObject(JSONObject totalJsonObject) {
        this.totalJsonObject = totalJsonObject;
    }

}
