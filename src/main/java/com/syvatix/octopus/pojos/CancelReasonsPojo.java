/*
 * Serializable record of one cancellation reason: its ID, title, description and created_at, all
 * held as strings. The plain getters and setters do no checks, so any field that is never set
 * stays null.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class CancelReasonsPojo implements Serializable{
    String ReasonID;
    String Reason_Title;
    String Reason_Description;
    String created_at;

    public String getReasonID() {
        return ReasonID;
    }

    public void setReasonID(String reasonID) {
        ReasonID = reasonID;
    }

    public String getReason_Title() {
        return Reason_Title;
    }

    public void setReason_Title(String reason_Title) {
        Reason_Title = reason_Title;
    }

    public String getReason_Description() {
        return Reason_Description;
    }

    public void setReason_Description(String reason_Description) {
        Reason_Description = reason_Description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
