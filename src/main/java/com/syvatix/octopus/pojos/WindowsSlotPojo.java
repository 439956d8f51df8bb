/*
 * Carries one time slot of a window as received data: identifiers, start and end times, fill
 * levels and availability flags, each exposed through a getter and setter with no checks or
 * conversion.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class WindowsSlotPojo implements Serializable {

    /**
     * Both identifiers are opaque strings and stay null until set.
     */
    String WindowID;
    String UserSlotRequestID;

    /**
     * Start and end times are kept as raw strings; no format is enforced or parsed here.
     */
    String Start_at;
    String End_at;

    /**
     * Fill percentages are strings too, so callers must parse them before doing arithmetic or
     * comparisons.
     */
    String Slot_Time_Filling_Percentage;
    String Slot_Weight_Filling_Percentage;

    /**
     * Both flags are set independently; nothing here derives availability or fullness from the
     * percentages.
     */
    boolean Slot_Available;
    boolean Slot_Filling_Full_Status;

    /**
     * Stays 0 until setPosition is called, since only the implicit no-argument constructor exists.
     */
    int position;

    public String getWindowID() {
        return WindowID;
    }

    public void setWindowID(String windowID) {
        WindowID = windowID;
    }

    public String getStart_at() {
        return Start_at;
    }

    public void setStart_at(String start_at) {
        Start_at = start_at;
    }

    public String getEnd_at() {
        return End_at;
    }

    public void setEnd_at(String end_at) {
        End_at = end_at;
    }

    public String getSlot_Time_Filling_Percentage() {
        return Slot_Time_Filling_Percentage;
    }

    public void setSlot_Time_Filling_Percentage(String slot_Time_Filling_Percentage) {
        Slot_Time_Filling_Percentage = slot_Time_Filling_Percentage;
    }

    public String getSlot_Weight_Filling_Percentage() {
        return Slot_Weight_Filling_Percentage;
    }

    public void setSlot_Weight_Filling_Percentage(String slot_Weight_Filling_Percentage) {
        Slot_Weight_Filling_Percentage = slot_Weight_Filling_Percentage;
    }

    public boolean isSlot_Available() {
        return Slot_Available;
    }

    public void setSlot_Available(boolean slot_Available) {
        Slot_Available = slot_Available;
    }

    public boolean isSlot_Filling_Full_Status() {
        return Slot_Filling_Full_Status;
    }

    public void setSlot_Filling_Full_Status(boolean slot_Filling_Full_Status) {
        Slot_Filling_Full_Status = slot_Filling_Full_Status;
    }

    public int getPosition() {
        return position;
    }

    public String getUserSlotRequestID() {
        return UserSlotRequestID;
    }

    public void setUserSlotRequestID(String userSlotRequestID) {
        UserSlotRequestID = userSlotRequestID;
    }

    public void setPosition(int position) {
        this.position = position;
    }



}
