/*
 * Records one log entry of a main order: an identifier, an int status code and a time string, each
 * returned exactly as set. Unset values read as null or 0.
 */
package com.syvatix.octopus.pojos;

public class MainOrderLogsPojo {

    String LogID;

    int Main_Order_Status;

    String Time;

    public MainOrderLogsPojo() {
    }

    public String getLogID() {
        return LogID;
    }

    public void setLogID(String logID) {
        LogID = logID;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getMain_Order_Status() {
        return Main_Order_Status;
    }

    public void setMain_Order_Status(int main_Order_Status) {
        Main_Order_Status = main_Order_Status;
    }
}
