/*
 * Robolectric end-to-end tests of multi-stop booking. A home tile opens AddOrderDetailsActivity,
 * rows get contacts, places, materials and weights, the form is priced, and then a scheduled or
 * instant booking leads to MultipleOrderSummeryActivity and the order. Private helpers drive each
 * stage (openForm, fillRow, pricedForm, scheduledSummary, acceptedSummary), and outcomes are
 * checked against the server's Store, whose timers, fee setup and sessions some tests change
 * directly and restore in finally blocks. Child screens' results are handed back with
 * receiveResult, and the main looper is idled or advanced so the UI has settled before each check.
 */
package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.razorpay.Payments;
import com.syvatix.octopus.activities.ChangeScheduledSlotsActivity;
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.trader.ListAllOffersActivity;
import com.syvatix.octopus.activities.trader.MultipleOrderSummeryActivity;
import com.syvatix.octopus.activities.trader.SearchPlacesActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.activities.trader.TraderChooseAddressesActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.OrdersHistoryActivity;
import com.syvatix.octopus.activities.users.UserBasicSignupActivity;
import com.syvatix.octopus.fragment.trader.GetMaterialTypeFragment;
import com.syvatix.octopus.pojos.MaterialSubItemPojo;
import com.syvatix.octopus.services.MyPubnub;
import com.syvatix.octopus.utils.Allsharedpreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;

/**
 * Extends AppTest, which supplies the start, click, type, waitFor, logIn, nextStarted, newPhone,
 * png and server members used throughout.
 */
public class MultipleBookingTest extends AppTest {

    @Test
    public void onePickupToTwoDrops() {
        // member true makes a user whose sign-up flags are all set, so login goes straight to
        // home.
        AddOrderDetailsActivity form = openForm(R.id.imgMultipleDeliveries, true);
        assertEquals("Send multiple items", text(form, R.id.txtToolbarTitle));
        // No drop row before the shared pickup has its place.
        tap(form, R.id.layoutAddDropLocations);
        // The add-drop tap is refused until the shared pickup place has been set.
        assertToast("Please add pickup details");
        tap(form, R.id.txtPickUpLocation);
        searchAddress(form, "MG Road");
        // The map screen of a drop list lists each place picked through its add card.
        TraderChooseAddressesActivity map = start(TraderChooseAddressesActivity.class, new Intent(form, TraderChooseAddressesActivity.class));
        tap(map, R.id.cardViewAddMultipleLocations);
        searchAddress(map, "Koramangala");
        // One place searched gives exactly one item in the map's list.
        assertEquals(1, ((RecyclerView) map.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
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
        // A second row is refused while row 0 is still unconfirmed.
        tap(form, R.id.layoutAddDropLocations);
        assertToast("Please complete the previous details");

        // With a size above zero, fillRow also checks the no-material and zero-weight refusals,
        // sets the volume and uploads a photo before it confirms the row.
        fillRow(form, 0, "Kiran", "9876500001", "Koramangala", "Electronics", "Laptop", 12, 30);
        tap(form, R.id.layoutAddDropLocations);
        tap(form, R.id.buttonGetPricingDetails);
        // Row 1 exists but is empty, so pricing is refused until it is filled.
        assertToast("Please add all details");
        fillRow(form, 1, "Latha", "9876500002", "Jayanagar", "Books", "Text books", 8, 20);
        tap(form, R.id.buttonGetPricingDetails);
        waitFor("prices", () -> form.findViewById(R.id.layoutPricingDetails).getVisibility() == View.VISIBLE);
        // Cash (collected at the drops, so the per-stop prices added up): the totals now and scheduled.
        tap(form, R.id.txtCash);
        String now = text(form, R.id.txtInstantPrice), scheduled = text(form, R.id.txtScheduledPrice);
        // For this route the scheduled price must come out lower than the instant one.
        assertTrue(money(scheduled) < money(now));
        // Scheduled: the first date's windows; a slot, then Proceed.
        tap(form, R.id.imageViewSchedule);
        View slot = slot(form, 0);
        // The slot shows its window with " - " and the summary shows it without spaces, so "10:00
        // - 12:00" becomes "10:00-12:00" for the comparison.
        String window = ((TextView) slot.findViewById(R.id.txtSlotTime)).getText().toString().replace(" - ", "-");
        slot.findViewById(R.id.cardViewSlot).performClick();
        tap(form, R.id.buttonScheduleProceed);
        // In Robolectric a started activity is only recorded, so the test takes the Intent from
        // nextStarted and launches the summary from it.
        MultipleOrderSummeryActivity summary = start(MultipleOrderSummeryActivity.class, nextStarted(form, MultipleOrderSummeryActivity.class));
        // The final price is filled in after the screen opens, so the checks wait until it is
        // non-empty.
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
        // Each stop's contact reads phone, a space, a comma and then the name.
        assertEquals("9876500001 ,Kiran", text(stops.findViewHolderForAdapterPosition(0).itemView, R.id.txtPickupContact));
        assertEquals("9876500002 ,Latha", text(stops.findViewHolderForAdapterPosition(1).itemView, R.id.txtPickupContact));
        // The summed per-stop prices must match the shown total within 0.011, which absorbs
        // rounding of the displayed two-place amounts.
        assertEquals(money(scheduled), stopPrices(summary), 0.011);
    }

    @Test
    public void twoPickupsToOneDrop() {
        AddOrderDetailsActivity form = openForm(R.id.imgMultiplePickups, true);
        assertEquals("Receive multiple items", text(form, R.id.txtToolbarTitle));
        assertEquals("Pickup Locations", text(form, R.id.txtSubTitle));
        // In this mode the single fixed place is the drop, entered through the same
        // txtPickUpLocation field, and rows cannot be added until it is set.
        tap(form, R.id.layoutAddDropLocations);
        assertToast("Please add drop details");
        tap(form, R.id.txtPickUpLocation);
        searchAddress(form, "Indiranagar");
        tap(form, R.id.layoutAddDropLocations);
        // The rows here are labelled as pickups, not drops.
        assertEquals("Add Pickup Contact", text(row(form, 0), R.id.txtAddDropContact));
        fillRow(form, 0, "Farhan", "9876500011", "HSR Layout", "Clothes", "Garments", 6, 40);
        tap(form, R.id.layoutAddDropLocations);
        // Both sizes are above zero, so each row also goes through the refusals, the volume step
        // and a photo upload.
        fillRow(form, 1, "Geeta", "9876500012", "Hebbal", "Food", "Sweets box", 3, 10);
        tap(form, R.id.buttonGetPricingDetails);
        waitFor("prices", () -> form.findViewById(R.id.layoutPricingDetails).getVisibility() == View.VISIBLE);
        // Cash is collected at the one drop: the whole route's prices. Online costs more (the convenience fee).
        String cash = text(form, R.id.txtInstantPrice);
        tap(form, R.id.txtOnline);
        // The online instant price is checked against the cash one read just before.
        assertTrue(money(text(form, R.id.txtInstantPrice)) > money(cash));
        // Scheduled online: the user picks one of the dates, each with its price, then a window.
        tap(form, R.id.imageViewSchedule);
        RecyclerView dates = form.findViewById(R.id.recyclerViewScheduleDates);
        // findViewHolderForAdapterPosition returns null for positions not yet laid out, so the
        // date list is idled first.
        idle();
        // Position 1 is the second date offered, not the first.
        View date = dates.findViewHolderForAdapterPosition(1).itemView;
        String price = text(date, R.id.txtEstimatedCost);
        date.findViewById(R.id.radioButton).performClick();
        // Choosing a date copies its text into the form's selected-date field.
        assertEquals(text(date, R.id.txtDate), text(form, R.id.txtSelectedDate));
        slot(form, 1).findViewById(R.id.cardViewSlot).performClick();
        tap(form, R.id.buttonScheduleProceed);
        MultipleOrderSummeryActivity summary = start(MultipleOrderSummeryActivity.class, nextStarted(form, MultipleOrderSummeryActivity.class));
        waitFor("the summary's prices", () -> !text(summary, R.id.txtFinalPrice).isEmpty());
        assertEquals("Your Pickup Locations", text(summary, R.id.txtLabelTitle));
        // The summary's pick location shows the fixed Indiranagar place, whose text starts with
        // the typed address and a comma.
        assertTrue(text(summary, R.id.txtPickLocation).trim().startsWith("Indiranagar,"));
        assertEquals("2", text(summary, R.id.txtOrdersCount));
        assertEquals(text(form, R.id.txtSelectedDate), text(summary, R.id.txtScheduledDetails));
        assertEquals("Online", text(summary, R.id.txtPaymentType));
        // The summary's total must equal the estimated cost shown on the chosen date's row.
        assertEquals(money(price), money(text(summary, R.id.txtFinalPrice)), 0.001);
        // The per-drop split panel stays hidden when the payment is online.
        assertEquals(View.GONE, summary.findViewById(R.id.layoutSplitPriceDetails).getVisibility());
    }

    @Test
    public void pickupNowWaitsForADriverAndCanBeCancelled() {
        Store store = server.store();
        // The Store's acceptance time is saved and restored in finally, even if an assertion
        // fails.
        int acceptSeconds = store.driverAcceptSeconds;
        try {
            // member false: a new user who left sign-up, so the request first goes through the
            // sign-up gate.
            AddOrderDetailsActivity form = pricedForm(1, false);
            // Pickup now with cash is what the priced form offers first. A new user signs up first, then it is sent.
            store.driverAcceptSeconds = 3600;
            tap(form, R.id.buttonRequest);
            // The request opens sign-up with isMultiplePackage set to true instead of sending the
            // order.
            Intent gate = nextStarted(form, UserBasicSignupActivity.class);
            assertTrue(gate.getBooleanExtra("isMultiplePackage", false));
            UserBasicSignupActivity signUp = start(UserBasicSignupActivity.class, gate);
            type(signUp, R.id.editTextFirstName, "Ravi Shetty");
            type(signUp, R.id.editTextEmail, "ravi@mail.example");
            click(signUp, R.id.radioButtonMale);
            click(signUp, R.id.txtDatOfBirth);
            android.app.AlertDialog birth = ShadowAlertDialog.getLatestAlertDialog();
            ((DatePicker) ((ViewGroup) shadowOf(birth).getView()).getChildAt(0)).updateDate(1992, 7, 9);
            birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            click(signUp, R.id.btnBasicNext);
            waitFor("the purpose step", () -> signUp.findViewById(R.id.layoutBusinessInfo).getVisibility() == View.VISIBLE);
            click(signUp, R.id.radioButtonIndividual);
            type(signUp, R.id.editTextBusinessName, "Ravi");
            click(signUp, R.id.btnBusinessNext);
            waitFor("signed up", signUp::isFinishing);
            // The sign-up result is handed back to the form with the same Intent that opened it,
            // which lets the request go on.
            shadowOf(form).receiveResult(gate, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
            // Nobody accepts in the first wait: asked again.
            waitFor("the driver search", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtSecondsProgress) != null);
            Dialog finding = ShadowDialog.getLatestDialog();
            // The request button stays hidden while the search dialog is showing.
            assertEquals(View.GONE, form.findViewById(R.id.buttonRequest).getVisibility());
            // The main looper's clock is moved on by the Store's instantDriverAcceptanceSeconds,
            // so the form's first wait runs out with no driver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(store.instantDriverAcceptanceSeconds));
            waitFor("asked again", () -> "No Drivers Found Please Try Again...".equals(text(finding, R.id.txtDriverResponseStatus))
                    && !text(finding, R.id.txtSecondsProgress).trim().isEmpty());
            // Cancel ends the search.
            finding.findViewById(R.id.buttonCancel).performClick();
            waitFor("cancelled", () -> !finding.isShowing());
            // Cancelling shows the request button again.
            assertEquals(View.VISIBLE, form.findViewById(R.id.buttonRequest).getVisibility());
            // Scheduled chosen, then the details unlocked and priced anew: the new quote's pickup now is requested.
            tap(form, R.id.imageViewSchedule);
            tap(form, R.id.txtPickUpLocation);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            tap(form, R.id.buttonGetPricingDetails);
            waitFor("prices", () -> form.findViewById(R.id.layoutPricingDetails).getVisibility() == View.VISIBLE);

            // Again: the driver accepts, and the summary opens.
            MultipleOrderSummeryActivity summary = acceptedSummary(form);
            assertEquals("Pickup Now", text(summary, R.id.txtOrderType));
            String driver = text(summary, R.id.txtDriverPhoneNumber);
            // An instant booking's summary total is the form's instant price.
            assertEquals(text(form, R.id.txtInstantPrice), text(summary, R.id.txtFinalPrice));
            // The system Back asks first, as the toolbar's does; "No" keeps the summary.
            summary.onBackPressed();
            android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Do you really want to cancel order?", text(ask, android.R.id.message));
            // In this dialog BUTTON_POSITIVE is the "No" answer: it only dismisses the dialog and
            // the summary stays open.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(!ask.isShowing() && !summary.isFinishing());
            // Back from the summary cancels the driver's request and goes home.
            tap(summary, R.id.imgBackButton);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Intent home = nextStarted(summary, TraderBottomNavigationView.class);
            // Home opens as a new task with the task cleared, so no screen of the booking is left
            // behind it.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
            for (Store.Driver d : store.drivers()) {
                // Only a driver with the assigned driver's phone must be available again; others
                // pass whatever their state, and a failure names the driver.
                assertTrue(d.name, !d.phone.equals(driver) || d.available);
            }
        } finally {
            store.driverAcceptSeconds = acceptSeconds;
        }
    }

    @Test
    public void theSummarySplitsCashAtTheDropsTakesOffersAndInsuranceAndBooks() {
        // Two drops for a member, with no photos or volumes.
        AddOrderDetailsActivity form = pricedForm(2, true);
        MultipleOrderSummeryActivity summary = scheduledSummary(form);
        // The user is found by the phone number the app kept in its shared preferences.
        Store.User user = server.store().userByPhone(new Allsharedpreference(form).getShared_String("PhoneNumber"));
        // Cash at the drops: each drop's price, adding up to the total.
        assertEquals(View.VISIBLE, summary.findViewById(R.id.layoutSplitPriceDetails).getVisibility());
        assertEquals(money(text(summary, R.id.txtFinalPrice)), stopPrices(summary), 0.011);

        // An offer from the list for the shared pickup's place.
        tap(summary, R.id.layoutApplyCoupon);
        Intent list = nextStarted(summary, ListAllOffersActivity.class);
        assertEquals(2, list.getIntExtra("Indicator", 0));
        ListAllOffersActivity offers = start(ListAllOffersActivity.class, list);
        RecyclerView rows = offers.findViewById(R.id.recycler_view);
        waitFor("the offers", () -> rows.getAdapter().getItemCount() > 0);
        // The loop below walks only the child views that are laid out, so the list is idled first.
        idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Apply is clicked only on the row whose code text ends with ":WEEKEND20", and the
            // list then finishes with the result.
            if (text(row, R.id.txtOfferCode).endsWith(":WEEKEND20")) {
                row.findViewById(R.id.buttonApply).performClick();
            }
        }
        assertTrue(offers.isFinishing());
        double before = money(text(summary, R.id.txtFinalPrice));
        // The offer list's result is handed back to the summary by hand, just as the sign-up
        // result was.
        shadowOf(summary).receiveResult(list, shadowOf(offers).getResultCode(), shadowOf(offers).getResultIntent());
        waitFor("the offer", () -> "Offer Code applied successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The old total is kept so the wait can tell when the discounted total has come.
        waitFor("the new total", () -> money(text(summary, R.id.txtFinalPrice)) < before);
        assertEquals("CODE : WEEKEND20", text(summary, R.id.txt_offer_code));
        // After the discount the per-stop prices must still add up to the new total.
        assertEquals(money(text(summary, R.id.txtFinalPrice)), stopPrices(summary), 0.011);

        // Insurance: more than Rs 50,000 is refused, 5000 is insured.
        double offered = money(text(summary, R.id.txtFinalPrice));
        summary.findViewById(R.id.insuranceCheckBox).performClick();
        Dialog insurance = ShadowDialog.getLatestDialog();
        EditText value = insurance.findViewById(R.id.editTextProductCost);
        value.setText("60000");
        insurance.findViewById(R.id.buttonSubmit).performClick();
        // 60000 is above the cap: the error is set on the field, and the same dialog is used
        // again.
        assertEquals("Amount cannot be more than Rs 50,000", String.valueOf(value.getError()));
        value.setText("5000");
        insurance.findViewById(R.id.buttonSubmit).performClick();
        waitFor("insured", () -> "Insurance added successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the premium", () -> money(text(summary, R.id.txtInsuranceCost)) > 0);
        // The new total is the discounted total plus the premium shown, within rounding.
        assertEquals(offered + money(text(summary, R.id.txtInsuranceCost)), money(text(summary, R.id.txtFinalPrice)), 0.011);

        // Book with cash: the order is placed and the page confirming its slot opens.
        tap(summary, R.id.buttonPlaceOrder);
        // A cash booking goes straight to the slot-confirmation screen, which gets the new order's
        // id as MainOrderId.
        Intent confirming = nextStarted(summary, ChangeScheduledSlotsActivity.class);
        Store.Order order = server.store().order(confirming.getStringExtra("MainOrderId"));
        assertEquals(user.id, order.userId);
        // One sub-order per drop.
        assertEquals(2, order.subOrders.size());
        assertEquals(2, order.collectionType);
        assertEquals(money(text(summary, R.id.txtFinalPrice)), order.totalPrice, 0.011);
        // The stored order has both the offer discount and the insurance.
        assertTrue(order.discountAmount > 0 && order.insuranceAmount > 0);
        ChangeScheduledSlotsActivity confirmation = start(ChangeScheduledSlotsActivity.class, confirming);
        assertEquals("We are confirming your slot..please don't press back or leave this page", text(confirmation, R.id.txtConfirmOrderText));

        // Online, scheduled: unpaid, the payment failed and order history opens; paid, the confirmation page.
        tap(form, R.id.txtOnline);
        tap(form, R.id.imageViewSchedule);
        idle();
        RecyclerView dates = form.findViewById(R.id.recyclerViewScheduleDates);
        // The last date offered is chosen.
        dates.findViewHolderForAdapterPosition(dates.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.radioButton).performClick();
        slot(form, -1).findViewById(R.id.cardViewSlot).performClick();
        tap(form, R.id.buttonScheduleProceed);
        MultipleOrderSummeryActivity unpaid = start(MultipleOrderSummeryActivity.class, nextStarted(form, MultipleOrderSummeryActivity.class));
        waitFor("the summary's prices", () -> !text(unpaid, R.id.txtFinalPrice).isEmpty());
        // With no paid answer set, placing the order leads to order history with a toast starting
        // "Payment failed".
        tap(unpaid, R.id.buttonPlaceOrder);
        nextStarted(unpaid, OrdersHistoryActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));
        // Proceed again on the form opens a new summary for the second, paid attempt.
        tap(form, R.id.buttonScheduleProceed);
        MultipleOrderSummeryActivity paid = start(MultipleOrderSummeryActivity.class, nextStarted(form, MultipleOrderSummeryActivity.class));
        waitFor("the summary's prices", () -> !text(paid, R.id.txtFinalPrice).isEmpty());
        // answerPaid gets a payment id before the order is placed and is reset to null in finally,
        // so later code sees the unpaid behaviour checked just above.
        Payments.answerPaid("pay_multi_1");
        try {
            tap(paid, R.id.buttonPlaceOrder);
            Intent slots = nextStarted(paid, ChangeScheduledSlotsActivity.class);
            Store.Order online = server.store().order(slots.getStringExtra("MainOrderId"));
            assertEquals(2, online.serviceType);
            assertEquals(1, online.paymentType);
        } finally {
            Payments.answerPaid(null);
        }
    }

    @Test
    public void unknownFeesStaleQuotesAndEndedSessionsAreAnsweredAsTheCodeDoes() {
        Store store = server.store();
        // One drop for a member; the summary is scheduled and paid in cash.
        AddOrderDetailsActivity form = pricedForm(1, true);
        MultipleOrderSummeryActivity summary = scheduledSummary(form);
        Allsharedpreference prefs = new Allsharedpreference(form);
        Store.User user = store.userByPhone(prefs.getShared_String("PhoneNumber"));

        // msg 125: the convenience fee is not set up for the Payment_Type the app sends.
        synchronized (store) {
            // Taken out for one order attempt and put back in the finally block, so the fee setup
            // is the same afterwards.
            store.convenienceFeePaymentTypes.remove(1);
        }
        try {
            tap(summary, R.id.buttonPlaceOrder);
            waitFor("msg 125", () -> "Invalid convenience fee".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            synchronized (store) {
                store.convenienceFeePaymentTypes.add(1);
            }
        }
        // msg 97: half an hour later the quote's prices no longer hold; Ok reloads them, and the server, asked
        // again about the same quote, says the same.
        store.advanceMinutes(31);
        tap(summary, R.id.buttonPlaceOrder);
        waitFor("msg 97", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        android.support.v7.app.AlertDialog changed = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Prices has been changed,Please press Ok to reload prices", text(changed, android.R.id.message));
        // BUTTON_NEGATIVE is the Ok that reloads the prices.
        changed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The wait is for a different dialog instance, so the one just answered does not count.
        waitFor("the prices asked again", () -> ShadowDialog.getLatestDialog() != changed
                && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Prices has been changed,Please press Ok to reload prices", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(!changed.isShowing() && !summary.isFinishing());
        // None of the refused attempts stored an order for this user.
        assertTrue(store.ordersOf(user.id).isEmpty());

        // An ended session: the summary and the form go back to login.
        store.endSession(prefs.getShared_String("SessionID"));
        tap(summary, R.id.buttonPlaceOrder);
        backToLogin(summary);
        // The form still held the ended session, so its schedule request is sent back to login
        // too.
        tap(form, R.id.imageViewSchedule);
        backToLogin(form);
    }

    /** The screen was answered msg 5/6: it says so, opens the login screen and closes. */
    private static void backToLogin(Activity screen) {
        // Each of the three checks must hold for the screen that made the refused request.
        nextStarted(screen, LoginScreenActivity.class);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** The sum of the summary's per-stop prices. */
    private static double stopPrices(Activity summary) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so every
        // stop row must be bound when this runs.
        RecyclerView stops = summary.findViewById(R.id.recycler_view);
        double sum = 0;
        for (int i = 0; i < stops.getAdapter().getItemCount(); i++) {
            sum += money(text(stops.findViewHolderForAdapterPosition(i).itemView, R.id.txtPrice));
        }
        return sum;
    }

    /** From the priced form: cash, scheduled, the first date's last window (the latest trip); the summary. */
    private static MultipleOrderSummeryActivity scheduledSummary(AddOrderDetailsActivity form) {
        // Cash is selected first, so the summary has the cash-at-drop split.
        tap(form, R.id.txtCash);
        tap(form, R.id.imageViewSchedule);
        // slot(form, -1) takes the last window of the first date shown.
        slot(form, -1).findViewById(R.id.cardViewSlot).performClick();
        tap(form, R.id.buttonScheduleProceed);
        MultipleOrderSummeryActivity summary = start(MultipleOrderSummeryActivity.class, nextStarted(form, MultipleOrderSummeryActivity.class));
        waitFor("the summary's prices", () -> !text(summary, R.id.txtFinalPrice).isEmpty());
        return summary;
    }

    /** Requests a driver from the priced form; he accepts and the PubNub word ends the wait; the summary opens. */
    private MultipleOrderSummeryActivity acceptedSummary(AddOrderDetailsActivity form) {
        Store store = server.store();
        int acceptSeconds = store.driverAcceptSeconds;
        // The acceptance time is set to 30 s, and then the Store's clock is moved on by 30 s once
        // the search is showing, so a driver accepts at that point.
        store.driverAcceptSeconds = 30;
        try {
            // The dialog showing before the tap is kept, so the wait below only accepts a new
            // search dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            tap(form, R.id.buttonRequest);
            waitFor("the driver search", () -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog().findViewById(R.id.txtSecondsProgress) != null);
            store.advanceSeconds(30);
        } finally {
            // The original acceptance time is restored before the test waits for the driver.
            store.driverAcceptSeconds = acceptSeconds;
        }
        waitFor("the driver", () -> "Driver Accepted Your Order".equals(ShadowToast.getTextOfLatestToast()));
        Dialog driver = ShadowDialog.getLatestDialog();
        String name = text(driver, R.id.txtDriverName);
        // The main looper is run 5 s on, so the form moves on from the accepted-driver dialog to
        // the summary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MultipleOrderSummeryActivity summary = start(MultipleOrderSummeryActivity.class, nextStarted(form, MultipleOrderSummeryActivity.class));
        waitFor("the summary's prices", () -> !text(summary, R.id.txtFinalPrice).isEmpty());
        // The summary shows the same driver name as the acceptance dialog.
        assertEquals(name, text(summary, R.id.txtDriverName));
        return summary;
    }

    /** Each test starts as a new app process would: with no PubNub client left from an earlier test. */
    @Before
    @After
    public void noPubNubClient() {
        // Run both before and after each test: the client from getInstance is destroyed and then
        // stopped.
        MyPubnub pubnub = MyPubnub.getInstance(RuntimeEnvironment.getApplication());
        pubnub.getPubnubInstance().destroy();
        pubnub.stopPubnub();
    }

    /** "Rs. 12.50" or "Rs.12.50" as a number. */
    private static double money(String text) {
        // "Rs. 12.50" becomes " 12.50", then "12.50", then 12.5; a string without the prefix
        // parses the same, and any other text throws NumberFormatException.
        return Double.parseDouble(text.replace("Rs.", "").trim());
    }

    /** The form's window at this position (below 0: from the end), once the windows have come. */
    private static View slot(Activity form, int i) {
        RecyclerView slots = form.findViewById(R.id.recyclerViewSlots);
        // A negative index only needs at least one window; a non-negative one needs more windows
        // than the index.
        waitFor("windows", () -> slots.getAdapter() != null && slots.getAdapter().getItemCount() > Math.max(i, 0));
        idle();
        // A negative index counts from the end: with 4 windows, -1 gives position 3.
        return slots.findViewHolderForAdapterPosition(i < 0 ? slots.getAdapter().getItemCount() + i : i).itemView;
    }

    /** Fills row i and confirms it; with a size, also the refusals on the way, the volume and a photo. */
    private void fillRow(AddOrderDetailsActivity form, int i, String name, String phone, String place, String category, String item,
                         int kg, int size) {
        // The row is fetched again after each step, because row() idles the looper and returns the
        // view bound at that moment.
        View row = row(form, i);
        row.findViewById(R.id.txtAddDropContact).performClick();
        ((EditText) row.findViewById(R.id.edtDropContactName)).setText(name);
        ((EditText) row.findViewById(R.id.edtDropContactNumber)).setText(phone);
        row.findViewById(R.id.buttonAddDropContact).performClick();
        row(form, i).findViewById(R.id.txtAddDropLocation).performClick();
        searchAddress(form, place);
        if (size > 0) {
            // Confirming with a place but no material is refused.
            row(form, i).findViewById(R.id.buttonConfirm).performClick();
            assertToast("Please select material type");
        }
        row(form, i).findViewById(R.id.txtMaterialType).performClick();
        chooseMaterial(form, category, item);
        // The weight dialog opens by itself.
        if (size > 0) {
            // The weight ruler is set to 0 and confirmed, so the zero-weight toast comes; then the
            // weight dialog is opened again from the row.
            chooseWeight(0);
            row(form, i).findViewById(R.id.buttonConfirm).performClick();
            assertToast("Package weight should not be zero");
            row(form, i).findViewById(R.id.layoutViewPackageWeight).performClick();
        }
        // The weight to keep; without a size this is the only weight set, after the material
        // dialog opened it.
        chooseWeight(kg);
        if (size > 0) {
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
            // A PNG made by png() is returned as the picked image's data Uri; the file name
            // carries the row index.
            shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("parcel" + i + ".png"))));
            waitFor("upload", () -> "Image uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
            row = row(form, i);
            assertEquals("Item Picture Added", text(row, R.id.txtAddImage));
            assertEquals(String.valueOf(size), text(row, R.id.txtPackageVolume));
        }
        row(form, i).findViewById(R.id.buttonConfirm).performClick();
        row = row(form, i);
        assertEquals(View.VISIBLE, row.findViewById(R.id.viewDropDetails).getVisibility());
        assertEquals(name, text(row, R.id.txtFinalContactName).trim());
        assertTrue(text(row, R.id.txtFinalDropLocation).trim().startsWith(place + ","));
        assertEquals(item, text(row, R.id.txtFinalMaterialType).trim());
        assertEquals(kg + " kgs", text(row, R.id.txtFinalPackageWeight).trim());
        // With size 0 no volume is shown; otherwise the text is the size followed by " lbh", e.g.
        // "30 lbh".
        assertEquals(size > 0 ? size + " lbh" : "", text(row, R.id.txtFinalPackageVolume).trim());
    }

    /** A one pickup, many drops form from MG Road with these drops (Koramangala, Jayanagar, ...), priced. */
    private AddOrderDetailsActivity pricedForm(int drops, boolean member) {
        AddOrderDetailsActivity form = openForm(R.id.imgMultipleDeliveries, member);
        tap(form, R.id.txtPickUpLocation);
        searchAddress(form, "MG Road");
        // Only three places exist, so drops must be between 0 and 3.
        String[] places = {"Koramangala", "Jayanagar", "Malleshwaram"};
        for (int i = 0; i < drops; i++) {
            tap(form, R.id.layoutAddDropLocations);
            // i = 0 gives "Receiver A", phone "9876500021", Koramangala and 5 kg; size 0 skips the
            // refusals, the volume and the photo.
            fillRow(form, i, "Receiver " + (char) ('A' + i), "98765000" + (21 + i), places[i], "Documents", "Certificates", 5 + i, 0);
        }
        tap(form, R.id.buttonGetPricingDetails);
        waitFor("prices", () -> form.findViewById(R.id.layoutPricingDetails).getVisibility() == View.VISIBLE);
        return form;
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
        // Idling first lets a toast posted by the last click show before it is read.
        idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static View row(Activity form, int i) {
        RecyclerView list = form.findViewById(R.id.recycler_view);
        // Idling lets a newly added or rebound row be laid out before it is looked up, and a
        // missing row fails with its index.
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertNotNull("row " + i, holder);
        return holder.itemView;
    }

    /** Picks the item of the category in the material list the form opened; its weight dialog opens. */
    private static void chooseMaterial(AddOrderDetailsActivity form, String category, String item) {
        // A one-element array lets the lambda hand the found list out.
        ExpandableListView[] shown = new ExpandableListView[1];
        waitFor("materials", () -> {
            // The fragments are searched again on every poll, because the material fragment and
            // its view appear only after the form opens them.
            for (Fragment f : form.getSupportFragmentManager().getFragments()) {
                if (f instanceof GetMaterialTypeFragment && f.getView() != null) {
                    shown[0] = f.getView().findViewById(R.id.expandableListView);
                }
            }
            return shown[0] != null && shown[0].getExpandableListAdapter().getGroupCount() > 0;
        });
        ExpandableListView list = shown[0];
        int group = 0;
        // Groups and then children are searched in order; the category and the item must both
        // exist in the list.
        while (!category.equals(list.getExpandableListAdapter().getGroup(group))) {
            group++;
        }
        int child = 0;
        while (!item.equals(((MaterialSubItemPojo) list.getExpandableListAdapter().getChild(group, child)).getItem_Name())) {
            child++;
        }
        list.expandGroup(group);
        // The group is expanded first so the child has a flat position; the packed position is
        // turned into that flat index for the click.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    /** Answers the address search the form opened with the address typed into its manual form. */
    private static void searchAddress(Activity host, String address) {
        Intent request = nextStarted(host, SearchPlacesActivity.class);
        SearchPlacesActivity search = start(SearchPlacesActivity.class, request);
        click(search, R.id.buttonEnterManually);
        type(search, R.id.editTextManualAddress, address);
        // The landmark and the pincode are the same for every address; only the address line
        // changes.
        type(search, R.id.editTextLandmark, "Near the bus stop");
        type(search, R.id.editTextPincode, "560001");
        click(search, R.id.buttonConfirm);
        waitFor("the address", search::isFinishing);
        // The search's result is handed to the host with the Intent that opened it, and idling
        // lets the host apply it.
        shadowOf(host).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle();
    }

    /** Home's tile opens the form, for a member or for a new user who left the sign-up and came back from the launcher. */
    private AddOrderDetailsActivity openForm(int tile, boolean member) {
        // Each call makes a new user from a fresh phone number.
        Store.User user = server.store().findOrCreateUser(newPhone());
        TraderBottomNavigationView home;
        if (member) {
            // The flags are set under the store's lock, so all four change together.
            synchronized (server.store()) {
                user.name = "Asha Rao";
                user.basicInfo = true;
                user.purposeAvailable = true;
                user.referralSubmitted = true;
            }
            home = start(TraderBottomNavigationView.class, logIn(user.phone, TraderBottomNavigationView.class));
        } else {
            // A new user's login stops at sign-up; starting the launcher then goes on to home, as
            // LoginTest shows.
            logIn(user.phone, UserBasicSignupActivity.class);
            LoginScreenActivity launcher = start(LoginScreenActivity.class, new Intent(Intent.ACTION_MAIN));
            home = start(TraderBottomNavigationView.class, nextStarted(launcher, TraderBottomNavigationView.class));
        }
        tap(home, tile);
        AddOrderDetailsActivity form = start(AddOrderDetailsActivity.class, nextStarted(home, AddOrderDetailsActivity.class));
        // It asks for the location permission to start from where the user is; the user leaves that unanswered.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        return form;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, int id) {
        // The clock is moved on 1001 ms before each click, so anything posted with a delay of up
        // to that long has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        click(activity, id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
