/*
 * Bundles validation and UI helpers around the one Activity given at construction: dialogs,
 * toasts, a snackbar, a location permission check, keyboard hiding, navigation, the device id and
 * reverse geocoding. Every helper acts on that activity directly, so dialogs and toasts must be
 * shown from the main thread. getCurrentLocation blocks while the Geocoder performs its lookup.
 */
package com.syvatix.octopus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonMethods {

    Activity mActivity;

    public CommonMethods(Activity activity) {
        mActivity = activity;
    }

    public void showSettingsAlertforInternetSettings(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setTitle("INTERNET SETTINGS");
        alertDialog.setMessage("INTERNET is not enabled! Want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Uses the raw action string for the Wi-Fi settings screen.
                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                mActivity.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    public boolean isEmail(String email) {

        String inputStr = email.trim().replace(" ", "");

        Pattern pattern = Patterns.EMAIL_ADDRESS;
        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches() && inputStr.length() > 0)
            return true;
        else
            return false;
    }

    public boolean isLocationPermissionGranted() {
        // Runtime permissions exist from API 23, and earlier versions grant them at install.
        if (Build.VERSION.SDK_INT >= 23) {
            if (mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                System.out.println("Permission is granted");
                return true;
            } else {
                System.out.println("Permission is revoked");
                // The request is asynchronous, so false is returned at once. The user's answer
                // arrives in the activity's onRequestPermissionsResult with request code 1, where
                // the caller has to check again.
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            System.out.println("Permission is granted");
            return true;
        }
    }

    public boolean isSpaceNotValid(String StringValue) {
        // Matches an empty or whitespace-only string: "" and "   " give true, while " a" gives
        // false.
        Pattern pattern = Pattern.compile("^\\s*$");
        Matcher matcher = pattern.matcher(StringValue);
        return matcher.matches();
    }

    public void showerror(String message) {
        // The dialog is not cancelable, so only the Ok button dismisses it.
        new MaterialDialog.Builder(mActivity)
                .content(message)
                .positiveText("Ok")
                .titleGravity(GravityEnum.CENTER)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void showalert(String message) {
        new MaterialDialog.Builder(mActivity)
                .content(message)
                .positiveText("Ok")
                .titleGravity(GravityEnum.CENTER)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public boolean isPasswordlength(String password) {
        String inputStr = password.trim();
        // Counts characters after trimming, so "  abcdefg  " has 7 characters and fails, while
        // "abcdefgh" passes.
        return inputStr.length() >= 8;
    }

    public boolean isStringEmpty(String StringValue) {
        // Returns true when at least 2 non-blank characters remain: "a" gives false and " ab "
        // gives true.
        return StringValue.trim().length() >= 2;
    }

    public void movetoactivtywithfinish(Class classname) {
        Intent intent = new Intent(mActivity.getApplicationContext(), classname);
        mActivity.startActivity(intent);
        // Finishing after the start removes the current screen, so Back does not return to it.
        mActivity.finish();
    }

    public void movetoactivtywithoutfinish(Class classname) {
        Intent intent = new Intent(mActivity.getApplicationContext(), classname);
        mActivity.startActivity(intent);
    }

    public String getDeviceID() {
        // Reads the per-device ANDROID_ID from secure settings.
        return Settings.Secure.getString(mActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = mActivity.getCurrentFocus();
        if (view == null) {
            // Falls back to a new view when nothing has focus, so getWindowToken has a view to be
            // called on instead of a null reference.
            view = new View(mActivity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showToast(String message) {
        Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showToastt(String message) {
        // Same as showToast but with the short duration.
        Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public String getCurrentLocation(double Lat, double lng) {
        Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());
        String line = "";
        try {
            // Asks for up to two matches but only the first is used. An IOException is printed and
            // leaves line as the empty string.
            List<Address> addresses = geocoder.getFromLocation(Lat, lng, 2);
            // getMaxAddressLineIndex is -1 when an address has no lines, so this check guarantees
            // that getAddressLine(0) exists.
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                line = addresses.get(0).getAddressLine(0);
                addresses.get(0).getLocality();
                addresses.get(0).getAdminArea();
                addresses.get(0).getCountryName();
                addresses.get(0).getPostalCode();
                addresses.get(0).getFeatureName();
            } else {
                line = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return line;
    }
}
