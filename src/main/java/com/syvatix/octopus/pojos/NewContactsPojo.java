/*
 * Holds a contact's name and phone number as strings behind plain accessors, and prints both in
 * toString.
 */
package com.syvatix.octopus.pojos;

import java.io.Serializable;

public class NewContactsPojo implements Serializable {
    String Name;
    String PhoneNumber;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, so Name "abc" with no phone number set gives
        // NewContactsPojo{Name='abc', PhoneNumber='null'}.
        return "NewContactsPojo{" +
                "Name='" + Name + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                '}';
    }
}
