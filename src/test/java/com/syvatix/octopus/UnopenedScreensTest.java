package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvatix.octopus.activities.trader.AddContactDetailsActivity;
import com.syvatix.octopus.activities.trader.TraderAddItemsActivity;
import com.syvatix.octopus.activities.trader.TraderAddPackageInformationActivity;
import com.syvatix.octopus.activities.trader.TraderConfirmOrderActivity;
import com.syvatix.octopus.activities.trader.TraderViewOrderDetailsActivity;
import com.syvatix.octopus.pojos.AddressPojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The screens and fragments that nothing in the app opens, started as their own code expects. */
public class UnopenedScreensTest extends AppTest {

    @Test
    public void contactsPackagesAndItemsOfAnOrderReachItsConfirmationAndDetails() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ArrayList<AddressPojo> addresses = new ArrayList<>();
        for (String place : new String[] {"12 MG Road, Bengaluru", "4 Park Street, Kolkata"}) {
            AddressPojo address = new AddressPojo();
            address.setAddress(place);
            addresses.add(address);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("AddressData", addresses);
        AddContactDetailsActivity contacts = start(AddContactDetailsActivity.class,
                new Intent().putExtras(extras));
        click(contacts, R.id.buttonNext);
        assertEquals("Please enter contact details for all addresses", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = contacts.findViewById(R.id.recyclerView);
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).findViewById(R.id.layoutAddContact).performClick();
            Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(i + 1))));
        }
        waitFor("the numbers", () -> text(rows.getChildAt(1), R.id.txtPhoneNumber).equals("+91 98450 00002"));
        click(contacts, R.id.buttonNext);

        TraderAddPackageInformationActivity packages = start(TraderAddPackageInformationActivity.class,
                nextStarted(contacts, TraderAddPackageInformationActivity.class));
        assertEquals("+91 98450 00001", text(packages, R.id.txtContactNumber));
        click(packages, R.id.cardViewViewPackageWeight);
        RecyclerView ruler = packages.findViewById(R.id.recyclerViewWeight);
        ruler.scrollToPosition(12);
        waitFor("the ruler", () -> text(packages, R.id.txtPackageWeightAdapter).equals("12"));
        click(packages, R.id.buttonConfirmWeight);
        waitFor("the weight", () -> text(packages, R.id.txtPackageWeight).equals("12 kgs"));
        click(packages, R.id.cardViewViewVolume);
        ((SeekBar) packages.findViewById(R.id.seekBar)).setProgress(3);
        click(packages, R.id.buttonConfirmVolume);
        assertEquals("3 feet", text(packages, R.id.txtLength));
        // The second package: its contact shows.
        ((RecyclerView) packages.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.txtPosition).performClick();
        waitFor("the second package", () -> text(packages, R.id.txtContactNumber).equals("+91 98450 00002"));
        assertEquals("4 Park Street, Kolkata", text(packages, R.id.txtAddress));

        click(packages, R.id.cardViewAddItems);
        Intent itemsIntent = shadowOf(packages).getNextStartedActivityForResult().intent;
        TraderAddItemsActivity items = start(TraderAddItemsActivity.class, itemsIntent);
        RecyclerView list = items.findViewById(R.id.recyclerView);
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        list.getChildAt(5).findViewById(R.id.checkBox).performClick();
        click(items, R.id.buttonNext);
        assertTrue(items.isFinishing());
        ArrayList<?> chosen = (ArrayList<?>) shadowOf(items).getResultIntent().getSerializableExtra("Contacts");
        assertEquals(2, chosen.size());
        shadowOf(packages).receiveResult(itemsIntent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());

        click(packages, R.id.buttonNext);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonEOD).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonRequest).performClick();
        TraderConfirmOrderActivity confirm = start(TraderConfirmOrderActivity.class,
                nextStarted(packages, TraderConfirmOrderActivity.class));
        assertEquals("2", text(confirm, R.id.txtOrderCount));
        click(confirm, R.id.layoutViewOrderDetails);
        TraderViewOrderDetailsActivity details = start(TraderViewOrderDetailsActivity.class,
                nextStarted(confirm, TraderViewOrderDetailsActivity.class));
        RecyclerView shown = details.findViewById(R.id.recyclerView);
        waitFor("the packages", () -> shown.getChildCount() == 2);
        assertEquals("12 kgs", text(shown.getChildAt(0), R.id.txtWeight));
        assertEquals("3 fts", text(shown.getChildAt(0), R.id.txtVolume));
        assertEquals("+91 98450 00002", text(shown.getChildAt(1), R.id.txtPhoneNumber));
        assertEquals("4 Park Street, Kolkata", text(shown.getChildAt(1), R.id.txtDeliveryAddress));
    }

    /** The phone's contacts: contact n has the number +91 98450 0000n. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor rows = new MatrixCursor(new String[] {Phone.NUMBER});
                rows.addRow(new Object[] {"+91 98450 0000" + args[0]});
                return rows;
            }
            MatrixCursor rows = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            rows.addRow(new Object[] {uri.getLastPathSegment(), "1", "Contact " + uri.getLastPathSegment()});
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
