package com.syvatix.octopus.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for dialogs, the keyboard and the display of dates, amounts and durations.
 */
public class Utility {

    /**
     * A progress dialog with a waiting message, not yet shown; callers set title and
     * cancelability themselves.
     */
    public static ProgressDialog GetProcessDialog(Activity activity) {
        ProgressDialog pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Please wait...");
        return pDialog;
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * "2019-03-01" becomes "01 Mar 2019". Text that is not a yyyy-MM-dd date is returned as it is.
     */
    public static String getDate(String date) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        input.setLenient(false);
        try {
            Date parsed = input.parse(date);
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Two decimals in the default locale, like the screens' own copies: "220" becomes "220.00".
     */
    public static String getDecimalString(String value) {
        double d = Double.parseDouble(value);
        return String.format("%.2f", d);
    }

    /**
     * A duration in minutes as hours and minutes: 65 becomes "1 hr 5 mins", 120 "2 hrs".
     */
    public static String convertToHours(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        String text = hours + (hours == 1 ? " hr" : " hrs");
        if (rest > 0) {
            text += " " + rest + (rest == 1 ? " min" : " mins");
        }
        return text;
    }
}
