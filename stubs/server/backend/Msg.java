// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

/**
 * The error codes this backend answers with, as {"success":false,"extras":{"msg":N}}. The app shows
 * AllVariables.ApiMessages[N] for them (5 and 6 send it back to the login screen), so every code here
 * must be an index of that array. The comment after each code is the text the app holds for it.
 */
public final class Msg {
    private Msg() {
    }

    /** "Invalid request": a parameter is missing or not of the expected form. */
    public static final int INVALID_REQUEST = 0;
    /** "Something went wrong, please try again". */
    public static final int SOMETHING_WENT_WRONG = 1;
    /** "Please enter a valid 10 digit phone number". */
    public static final int INVALID_PHONE = 2;
    /** "User not found". */
    public static final int USER_NOT_FOUND = 3;
    /** "This phone number is not registered with us". */
    public static final int PHONE_NOT_REGISTERED = 4;
    /** Session expired: the ApiKey is unknown. */
    public static final int UNKNOWN_API_KEY = 5;
    /** Session expired: ApiKey, USERID and SessionID do not make a live session. */
    public static final int SESSION_EXPIRED = 6;
    /** "You cannot use your own phone number as referral". */
    public static final int OWN_REFERRAL = 7;
    /** "Invalid image". */
    public static final int INVALID_IMAGE = 8;
    /** "Contact not found". */
    public static final int CONTACT_NOT_FOUND = 9;
    /** "Address not found". */
    public static final int ADDRESS_NOT_FOUND = 10;
    /** "Price quote not found". */
    public static final int QUOTE_NOT_FOUND = 11;
    /** "No drivers available near the pickup location". */
    public static final int NO_DRIVERS = 12;
    /** "Driver request not found". */
    public static final int DRIVER_REQUEST_NOT_FOUND = 13;
    /** "Order not found". */
    public static final int ORDER_NOT_FOUND = 14;
    /** "This order can no longer be cancelled". */
    public static final int CANNOT_CANCEL = 15;
    /** "Invalid offer code". */
    public static final int INVALID_OFFER = 16;
    /** "This offer has expired". */
    public static final int OFFER_EXPIRED = 17;
    /** "This offer is not applicable to this order". */
    public static final int OFFER_NOT_APPLICABLE = 18;
    /** "Insurance is not available for this declared value". */
    public static final int INSURANCE_NOT_AVAILABLE = 19;
    /** "The selected slot is no longer available". */
    public static final int SLOT_UNAVAILABLE = 20;
    /** "Please choose a valid date". */
    public static final int INVALID_DATE = 21;
    /** "This order has already been rated". */
    public static final int ALREADY_RATED = 22;
    /** "Help post not found". */
    public static final int HELP_POST_NOT_FOUND = 23;
    /** "No place found for this address". */
    public static final int PLACE_NOT_FOUND = 24;
    /** "Please choose a cancellation reason". */
    public static final int CANCEL_REASON_NEEDED = 25;
    /** "Please fill all the details". */
    public static final int DETAILS_MISSING = 26;
    /** "Referral information already submitted". */
    public static final int REFERRAL_ALREADY_SUBMITTED = 27;
    /** Prices changed since the quote; the app offers to reload them. */
    public static final int PRICES_CHANGED = 97;
    /** Invalid convenience fee. */
    public static final int INVALID_CONVENIENCE_FEE = 125;
    /** Date of birth needed to avail the offer. */
    public static final int DOB_NEEDED = 130;
}
