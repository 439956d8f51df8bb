/*
 * Holds a fixed table from server error code to display text, built once when the class loads:
 * every slot starts as the generic message, and the static block then overwrites the codes that
 * have wording of their own.
 */
package com.syvatix.octopus.utils;

import java.util.Arrays;

/**
 * The texts shown for the server's error codes: ApiMessages[msg] for a reply
 * {"success":false,"extras":{"msg":msg}}. Codes without a text of their own read as the generic
 * failure message.
 */
public class AllVariables {

    private static final String GENERIC_MESSAGE = "Something went wrong, please try again";

    /**
     * 131 slots, so valid codes run from 0 to 130; a larger or negative msg throws
     * ArrayIndexOutOfBoundsException instead of falling back to the generic text.
     */
    public static final String[] ApiMessages = new String[131];

    static {
        // Must run before the specific assignments, which overwrite it; a code without its own
        // line, such as 50, reads the generic message.
        Arrays.fill(ApiMessages, GENERIC_MESSAGE);
        ApiMessages[0] = "Invalid request";
        ApiMessages[1] = GENERIC_MESSAGE;
        ApiMessages[2] = "Please enter a valid 10 digit phone number";
        ApiMessages[3] = "User not found";
        ApiMessages[4] = "This phone number is not registered with us";
        // Codes 5 and 6 share one text.
        ApiMessages[5] = "Session expired";
        ApiMessages[6] = "Session expired";
        ApiMessages[7] = "You cannot use your own phone number as referral";
        ApiMessages[8] = "Invalid image";
        ApiMessages[9] = "Contact not found";
        ApiMessages[10] = "Address not found";
        ApiMessages[11] = "Price quote not found";
        ApiMessages[12] = "No drivers available near the pickup location";
        ApiMessages[13] = "Driver request not found";
        ApiMessages[14] = "Order not found";
        ApiMessages[15] = "This order can no longer be cancelled";
        ApiMessages[16] = "Invalid offer code";
        ApiMessages[17] = "This offer has expired";
        ApiMessages[18] = "This offer is not applicable to this order";
        ApiMessages[19] = "Insurance is not available for this declared value";
        ApiMessages[20] = "The selected slot is no longer available";
        ApiMessages[21] = "Please choose a valid date";
        ApiMessages[22] = "This order has already been rated";
        ApiMessages[23] = "Help post not found";
        ApiMessages[24] = "No place found for this address";
        ApiMessages[25] = "Please choose a cancellation reason";
        ApiMessages[26] = "Please fill all the details";
        ApiMessages[27] = "Referral information already submitted";
        // The codes with their own text stop at 27 and resume at 97, 125 and 130; every code in
        // between keeps the fill.
        ApiMessages[97] = "Prices have changed, please reload the prices";
        ApiMessages[125] = "Invalid convenience fee";
        ApiMessages[130] = "Please update date of birth to avail offer";
    }
}
