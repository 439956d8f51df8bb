/*
 * Holds a notification's id, title and body as strings, each read and written through its own
 * getter and setter with no validation.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class NotifcationPojo implements Serializable {

    String NotificationID;
    String NotificationTitle;

    public String getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(String notificationID) {
        NotificationID = notificationID;
    }

    public String getNotificationTitle() {
        return NotificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        NotificationTitle = notificationTitle;
    }

    public String getNotificationBody() {
        return NotificationBody;
    }

    public void setNotificationBody(String notificationBody) {
        NotificationBody = notificationBody;
    }

    /**
     * Declared after its accessors, which Java allows because instance fields are visible
     * throughout the class; it stays null until setNotificationBody runs.
     */
    String NotificationBody;
}
