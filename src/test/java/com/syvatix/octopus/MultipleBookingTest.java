package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.trader.MultipleOrderSummeryActivity;
import com.syvatix.octopus.activities.trader.SearchPlacesActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.fragment.trader.GetMaterialTypeFragment;
import com.syvatix.octopus.pojos.MaterialSubItemPojo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;

public class MultipleBookingTest extends AppTest {

    @Test
    public void onePickupToTwoDrops() {
        AddOrderDetailsActivity form = openForm(R.id.imgMultipleDeliveries);
        assertEquals("Send multiple items", text(form, R.id.txtToolbarTitle));
        // No drop row before the shared pickup has its place.
        tap(form, R.id.layoutAddDropLocations);
        assertToast("Please add pickup details");
        tap(form, R.id.txtPickUpLocation);
        searchAddress(form, "MG Road");
        tap(form, R.id.layoutAddDropLocations);

        // An empty row is refused, then a bad number, then a row without material; no second row meanwhile.
        View row = row(form, 0);
        row.findViewById(R.id.buttonConfirm).performClick();
        assertToast("Please enter contact details");
        row.findViewById(R.id.txtAddDropContact).performClick();
        ((EditText) row.findViewById(R.id.edtDropContactName)).setText("Kiran");
        ((EditText) row.findViewById(R.id.edtDropContactNumber)).setText("98765");
        row.findViewById(R.id.buttonAddDropContact).performClick();
        assertToast("Please enter a valid phone number");
        tap(form, R.id.layoutAddDropLocations);
        assertToast("Please complete the previous details");

        fillRow(form, 0, "Kiran", "9876500001", "Koramangala", "Electronics", "Laptop", 12, 30);
        tap(form, R.id.layoutAddDropLocations);
        tap(form, R.id.buttonGetPricingDetails);
        assertToast("Please add all details");
        fillRow(form, 1, "Latha", "9876500002", "Jayanagar", "Books", "Text books", 8, 20);
        tap(form, R.id.buttonGetPricingDetails);
        waitFor("prices", () -> form.findViewById(R.id.layoutPricingDetails).getVisibility() == View.VISIBLE);
        // The form's totals: cash (collected at the drops, so the per-stop prices added up) now and scheduled.
        String now = text(form, R.id.txtInstantPrice), scheduled = text(form, R.id.txtScheduledPrice);
        assertTrue(now, now.matches("Rs\\. \\d+\\.\\d\\d"));
        // Scheduled, cash: the first date's windows; a slot, then Proceed.
        tap(form, R.id.imageViewSchedule);
        View slot = slot(form, 0);
        String window = ((TextView) slot.findViewById(R.id.txtSlotTime)).getText().toString().replace(" - ", "-");
        slot.findViewById(R.id.cardViewSlot).performClick();
        tap(form, R.id.buttonScheduleProceed);
        MultipleOrderSummeryActivity summary = start(MultipleOrderSummeryActivity.class, nextStarted(form, MultipleOrderSummeryActivity.class));
        waitFor("the summary's prices", () -> !text(summary, R.id.txtFinalPrice).isEmpty());
        assertEquals("Your Drop Locations", text(summary, R.id.txtLabelTitle));
        assertEquals("2", text(summary, R.id.txtOrdersCount));
        assertEquals("Scheduled", text(summary, R.id.txtOrderType));
        assertEquals(window, text(summary, R.id.txtScheduledSlot));
        assertEquals(text(form, R.id.txtSelectedDate), text(summary, R.id.txtScheduledDetails));
        assertEquals("Cash at Drop", text(summary, R.id.txtPaymentType));
        assertEquals(scheduled, text(summary, R.id.txtFinalPrice));
        // The price of each drop, which add up to the total.
        RecyclerView stops = summary.findViewById(R.id.recycler_view);
        assertEquals(2, stops.getAdapter().getItemCount());
        double sum = 0;
        for (int i = 0; i < 2; i++) {
            View stop = stops.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(new String[] {"9876500001 ,Kiran", "9876500002 ,Latha"}[i], text(stop, R.id.txtPickupContact));
            sum += Double.parseDouble(text(stop, R.id.txtPrice).substring(3));
        }
        assertEquals(Double.parseDouble(scheduled.substring(4)), sum, 0.011);
    }

    /** The form's slot at this position, once the windows have come. */
    private static View slot(Activity form, int i) {
        RecyclerView slots = form.findViewById(R.id.recyclerViewSlots);
        waitFor("windows", () -> slots.getAdapter() != null && slots.getAdapter().getItemCount() > i);
        idle();
        return slots.findViewHolderForAdapterPosition(i).itemView;
    }

    private void fillRow(AddOrderDetailsActivity form, int i, String name, String phone, String place, String category, String item,
                         int kg, int size) {
        View row = row(form, i);
        row.findViewById(R.id.txtAddDropContact).performClick();
        ((EditText) row.findViewById(R.id.edtDropContactName)).setText(name);
        ((EditText) row.findViewById(R.id.edtDropContactNumber)).setText(phone);
        row.findViewById(R.id.buttonAddDropContact).performClick();
        row(form, i).findViewById(R.id.txtAddDropLocation).performClick();
        searchAddress(form, place);
        row(form, i).findViewById(R.id.buttonConfirm).performClick();
        assertToast("Please select material type");
        row(form, i).findViewById(R.id.txtMaterialType).performClick();
        chooseMaterial(form, category, item);
        // The weight dialog opens by itself; 0 kg is refused on confirming the row.
        chooseWeight(0);
        row(form, i).findViewById(R.id.buttonConfirm).performClick();
        assertToast("Package weight should not be zero");
        row(form, i).findViewById(R.id.layoutViewPackageWeight).performClick();
        chooseWeight(kg);
        row(form, i).findViewById(R.id.layoutAddPackageVolume).performClick();
        Dialog volume = ShadowDialog.getLatestDialog();
        ((SeekBar) volume.findViewById(R.id.seekBar)).setProgress(size);
        volume.findViewById(R.id.btnVolumeConfirm).performClick();
        // A photo from the gallery, uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        row(form, i).findViewById(R.id.layoutAddPackageImage).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("parcel" + i + ".png"))));
        waitFor("upload", () -> "Image uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        row = row(form, i);
        assertEquals("Item Picture Added", ((TextView) row.findViewById(R.id.txtAddImage)).getText().toString());
        assertEquals(String.valueOf(size), ((TextView) row.findViewById(R.id.txtPackageVolume)).getText().toString());
        row.findViewById(R.id.buttonConfirm).performClick();
        row = row(form, i);
        assertEquals(View.VISIBLE, row.findViewById(R.id.viewDropDetails).getVisibility());
        assertEquals(name, text(row, R.id.txtFinalContactName).trim());
        assertTrue(text(row, R.id.txtFinalDropLocation).trim().startsWith(place + ","));
        assertEquals(item, text(row, R.id.txtFinalMaterialType).trim());
        assertEquals(kg + " kgs", text(row, R.id.txtFinalPackageWeight).trim());
    }

    /** Scrolls the weight dialog's ruler to this many kilograms and confirms what it shows. */
    private static void chooseWeight(int kg) {
        Dialog weight = ShadowDialog.getLatestDialog();
        ((RecyclerView) weight.findViewById(R.id.recyclerView)).scrollToPosition(kg);
        idle();
        assertEquals(String.valueOf(kg), ((TextView) weight.findViewById(R.id.txtPackageWeight)).getText().toString());
        weight.findViewById(R.id.btnNextAddPackageWeight).performClick();
        idle();
    }

    private static void assertToast(String text) {
        idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static int rowIndex(View row) {
        return ((RecyclerView) row.getParent()).getChildAdapterPosition(row);
    }

    private static View row(Activity form, int i) {
        RecyclerView list = form.findViewById(R.id.recycler_view);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertNotNull("row " + i, holder);
        return holder.itemView;
    }

    private void chooseMaterial(AddOrderDetailsActivity form, String category, String item) {
        waitFor("materials", () -> {
            for (Fragment f : form.getSupportFragmentManager().getFragments()) {
                if (f instanceof GetMaterialTypeFragment && f.getView() != null) {
                    ExpandableListView list = f.getView().findViewById(R.id.expandableListView);
                    return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
                }
            }
            return false;
        });
        GetMaterialTypeFragment materials = null;
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof GetMaterialTypeFragment) {
                materials = (GetMaterialTypeFragment) f;
            }
        }
        ExpandableListView list = materials.getView().findViewById(R.id.expandableListView);
        int group = -1;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (category.equals(String.valueOf(list.getExpandableListAdapter().getGroup(g)))) {
                group = g;
            }
        }
        assertTrue(category, group >= 0);
        list.expandGroup(group);
        int child = 0;
        while (!item.equals(String.valueOf(((MaterialSubItemPojo) list.getExpandableListAdapter().getChild(group, child)).getItem_Name()))) {
            child++;
        }
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
        idle();
    }

    /** Answers the address search the form opened with the address typed into its manual form. */
    private void searchAddress(Activity host, String address) {
        Intent request = nextStarted(host, SearchPlacesActivity.class);
        SearchPlacesActivity search = start(SearchPlacesActivity.class, request);
        click(search, R.id.buttonEnterManually);
        type(search, R.id.editTextManualAddress, address);
        type(search, R.id.editTextLandmark, "Near the bus stop");
        type(search, R.id.editTextPincode, "560001");
        click(search, R.id.buttonConfirm);
        waitFor("the address", search::isFinishing);
        shadowOf(host).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    private AddOrderDetailsActivity openForm(int tile) {
        Store.User user = server.store().findOrCreateUser(newPhone());
        synchronized (server.store()) {
            user.name = "Asha Rao";
            user.basicInfo = true;
            user.purposeAvailable = true;
        }
        TraderBottomNavigationView home = start(TraderBottomNavigationView.class, logIn(user.phone, TraderBottomNavigationView.class));
        tap(home, tile);
        return start(AddOrderDetailsActivity.class, nextStarted(home, AddOrderDetailsActivity.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        click(activity, id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
