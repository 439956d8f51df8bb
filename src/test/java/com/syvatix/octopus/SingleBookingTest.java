package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.razorpay.Payments;
import com.syvatix.octopus.activities.ChangeScheduledSlotsActivity;
import com.syvatix.octopus.activities.SearchMaterialsActivity;
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.trader.ListAllOffersActivity;
import com.syvatix.octopus.activities.trader.SearchPlacesActivity;
import com.syvatix.octopus.activities.trader.SingleOrderSummeryActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.activities.trader.TraderChooseAddressesActivity;
import com.syvatix.octopus.activities.users.GetStartedActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.OrdersHistoryActivity;
import com.syvatix.octopus.services.MyPubnub;
import com.syvatix.octopus.utils.Allsharedpreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import backend.Store;

/** Job 5 of screens.md: one pickup to one drop, from home's tile to the booked order. */
public class SingleBookingTest extends AppTest {

    @Test
    public void aNewOrderIsFilledStepByStepAndPriced() {
        Store.User user = member();
        AddOrderDetailsActivity host = openForm(user);
        assertEquals("Kiran Rao  ," + user.phone, text(host, R.id.txtViewPickupContact));

        // Drop contact from the phone's contacts: the empty picker lists them as soon as they are synced.
        // Not yet on the server, so an address is typed by hand, saved with the contact, and chosen in
        // the contact's address list.
        tap(host, R.id.imageViewGetDropContact);
        View picker = overlay(host);
        assertEquals(View.GONE, picker.findViewById(R.id.cardViewChooseContacts).getVisibility());
        Robolectric.setupContentProvider(PhoneContact.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        picker.findViewById(R.id.layoutSyncContacts).performClick();
        Intent sync = nextStarted(host, GetStartedActivity.class);
        GetStartedActivity getStarted = start(GetStartedActivity.class, sync);
        click(getStarted, R.id.buttonTurnOn);
        shadowOf(host).receiveResult(sync, shadowOf(getStarted).getResultCode(), shadowOf(getStarted).getResultIntent());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.cardViewChooseContacts).getVisibility());
        chooseContact(picker);
        typeAddress(host, "12", "Church Street", "Near Indiranagar metro");
        chooseFirstAddress();
        assertEquals("Anil Kumar  ,9876500011", text(host, R.id.txtViewDropContact));
        assertEquals("12 Church Street, Near Indiranagar metro ,560038", text(host, R.id.txtAddDropLocation));
        Store.Contact saved = server.store().contactByPhone(user.id, "9876500011");
        assertEquals("12 Church Street, Near Indiranagar metro ,560038", saved.addresses.get(0).address);

        // Picked again, the contact is on the server: its saved address is listed and chosen. A search
        // that finds nobody, once cleared, lists the contact again.
        tap(host, R.id.imageViewGetDropContact);
        View again = overlay(host);
        EditText search = again.findViewById(R.id.editTextContactName);
        search.setText("Zoya");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView listed = again.findViewById(R.id.recycler_view);
        waitFor("the search", () -> listed.getChildCount() == 0);
        search.setText("");
        chooseContact(again);
        chooseFirstAddress();

        // The drop location through a suggestion confirmed on the map.
        tap(host, R.id.txtAddDropLocation);
        Intent dropSearch = nextStarted(host, SearchPlacesActivity.class);
        SearchPlacesActivity drop = start(SearchPlacesActivity.class, dropSearch);
        type(drop, R.id.editTextAddress, "Koramangala");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView suggestions = drop.findViewById(R.id.recycler_view);
        waitFor("the suggestions", () -> suggestions.getChildCount() == 1);
        suggestions.getChildAt(0).findViewById(R.id.txtAddress).performClick();
        Intent confirm = nextStarted(drop, TraderChooseAddressesActivity.class);
        TraderChooseAddressesActivity map = start(TraderChooseAddressesActivity.class, confirm);
        tap(map, R.id.buttonNext);
        shadowOf(drop).receiveResult(confirm, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        shadowOf(host).receiveResult(dropSearch, shadowOf(drop).getResultCode(), shadowOf(drop).getResultIntent());
        assertTrue(text(host, R.id.txtAddDropLocation).startsWith("Koramangala 5th Block"));

        // Material from the category list, then from the search screen; the item's own weight (1 kg) is offered.
        pickTextBooks(host);
        materials(host).findViewById(R.id.editTextContactName).performClick();
        Intent find = nextStarted(host, SearchMaterialsActivity.class);
        SearchMaterialsActivity finder = start(SearchMaterialsActivity.class, find);
        type(finder, R.id.editTextMaterials, "papers");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView found = finder.findViewById(R.id.recycler_view);
        waitFor("the items", () -> found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.layoutSelectAddress).performClick();
        shadowOf(host).receiveResult(find, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        waitFor("the form", () -> text(host, R.id.txtMaterialType).equals("Papers and files"));
        assertEquals("1", text(host, R.id.txtPackageWeightFinal));

        // Under 20 kg the form asks whether it fits on a bike.
        tap(host, R.id.btnNextAddPackageWeight);
        assertEquals("Does your item fit on a bike", answer(DialogInterface.BUTTON_NEGATIVE));

        // Size and photo, both optional.
        tap(host, R.id.layoutAddPackageVolume);
        ((SeekBar) host.findViewById(R.id.seekBar)).setProgress(30);
        tap(host, R.id.btnVolumeConfirm);
        assertEquals("30", text(host, R.id.txtPackageVolume));
        addPhoto(host);

        tap(host, R.id.buttonGetPricingDetails);
        waitFor("the price", () -> host.findViewById(R.id.layoutPricingDetails).getVisibility() == View.VISIBLE);
        assertEquals("Rs. " + instantCashPrice(), text(host, R.id.txtInstantPrice));
    }

    @Test
    public void eachStepWaitsForTheOneBeforeAndBadInputIsRefused() {
        Store.User user = member();
        AddOrderDetailsActivity host = openForm(user, false);
        // Without a location fix the pickup location is missing, and each later step says what it waits for.
        assertEquals("Please enable location services to update your location", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter pickup location", toastAfterTap(host, R.id.imageViewGetDropContact));
        assertEquals("Please enter drop contact details", toastAfterTap(host, R.id.txtAddDropLocation));
        assertEquals("Please add mandatory fields", toastAfterTap(host, R.id.txtMaterialType));
        assertEquals("Please enter drop location", toastAfterTap(host, R.id.layoutAddPackageWeight));
        assertEquals("Please add package weight", toastAfterTap(host, R.id.layoutAddPackageVolume));
        assertEquals("Please add mandatory fields", toastAfterTap(host, R.id.imageViewPickupNow));

        // The pickup contact typed inline: a short number is refused, an empty name asks first.
        tap(host, R.id.layoutAddPickupContact);
        type(host, R.id.edtPickContactNumber, "98765");
        assertEquals("Please enter a valid phone number", toastAfterTap(host, R.id.buttonAddPickContact));
        type(host, R.id.edtPickContactName, "");
        tap(host, R.id.buttonAddPickContact);
        assertEquals("Do you want to proceed without entering all details ?", answer(DialogInterface.BUTTON_POSITIVE));

        // The pickup location typed by hand: empty fields, a short pin code and an unknown place are refused.
        tap(host, R.id.txtPickUpLocation);
        Intent search = nextStarted(host, SearchPlacesActivity.class);
        SearchPlacesActivity places = start(SearchPlacesActivity.class, search);
        click(places, R.id.buttonEnterManually);
        assertEquals("Address cant be empty", toastAfterClick(places, R.id.buttonConfirm));
        type(places, R.id.editTextManualAddress, "Nowhere Lane");
        assertEquals("Landmark cant be empty", toastAfterClick(places, R.id.buttonConfirm));
        type(places, R.id.editTextLandmark, "Big tree");
        type(places, R.id.editTextPincode, "5600");
        assertEquals("Enter valid pin code", toastAfterClick(places, R.id.buttonConfirm));
        type(places, R.id.editTextPincode, "999999");
        click(places, R.id.buttonConfirm);
        waitFor("the answer", () -> "Please enter a valid address".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!places.isFinishing());
        type(places, R.id.editTextManualAddress, "Jayanagar 4th Block");
        click(places, R.id.buttonConfirm);
        waitFor("the address", places::isFinishing);
        shadowOf(host).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals(" Jayanagar 4th Block, Big tree ,999999", text(host, R.id.txtPickUpLocation));

        // Now the drop contact opens; a screen holding an ended session goes back to login.
        tap(host, R.id.imageViewGetDropContact);
        overlay(host);
        server.store().endSession(new Allsharedpreference(host).getShared_String("SessionID"));
        SearchPlacesActivity expired = start(SearchPlacesActivity.class, new Intent(host, SearchPlacesActivity.class));
        click(expired, R.id.buttonEnterManually);
        type(expired, R.id.editTextManualAddress, "MG Road");
        type(expired, R.id.editTextLandmark, "Metro");
        type(expired, R.id.editTextPincode, "560001");
        click(expired, R.id.buttonConfirm);
        nextStarted(expired, LoginScreenActivity.class);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());

        // Without a fix the map screen settles with no start place and no Next, waiting for a searched place.
        TraderChooseAddressesActivity map = start(TraderChooseAddressesActivity.class, new Intent(host, TraderChooseAddressesActivity.class));
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(View.GONE, map.findViewById(R.id.buttonNext).getVisibility());

        // Turned (recreated), the form keeps one order form instead of stacking a second one.
        ActivityController<AddOrderDetailsActivity> turned = Robolectric.buildActivity(AddOrderDetailsActivity.class, host.getIntent()).setup();
        turned.recreate();
        int forms = 0;
        for (Fragment f : turned.get().getSupportFragmentManager().getFragments()) {
            forms += f.getId() == R.id.fragment_order_details ? 1 : 0;
        }
        assertEquals(1, forms);
    }

    @Test
    public void aScheduledOrderTakesOneOfTheServersDatesAndWindowsToItsSummary() {
        AddOrderDetailsActivity host = pricedForm(member());
        tap(host, R.id.txtOnline);
        tap(host, R.id.imageViewSchedule);
        SingleOrderSummeryActivity summary = scheduledSummary(host, 1, 1);
        assertEquals("Scheduled", text(summary, R.id.txtOrderType));
        assertEquals("Online", text(summary, R.id.txtPaymentType));
        assertEquals(Store.DAY.format(dates.get(1)), text(summary, R.id.txtScheduledDetails));
        assertEquals("11:00 AM-01:00 PM", text(summary, R.id.txtScheduledSlot));
        assertEquals(datePrice, money(summary, R.id.txtFinalPrice), 0.001);
        assertEquals("Anil Kumar 9876500011", text(summary, R.id.txtDropContact));
    }

    @Test
    public void pickupNowSendsTheRequestAndTheDriverWhoAcceptsOpensTheSummary() {
        AddOrderDetailsActivity host = pricedForm(member(), true);
        tap(host, R.id.buttonRequest);
        // The driver accepts on the server after a moment; word of it comes over PubNub, long before the
        // popup's own countdown would have run out, and the app asks for the request's status.
        waitFor("the driver", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txtDriverName) != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Driver Accepted Your Order", ShadowToast.getTextOfLatestToast());
        String driver = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDriverName)).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        SingleOrderSummeryActivity summary = start(SingleOrderSummeryActivity.class, nextStarted(host, SingleOrderSummeryActivity.class));
        assertEquals("Pickup Now", text(summary, R.id.txtOrderType));
        assertEquals("Cash at Drop", text(summary, R.id.txtPaymentType));
        assertEquals(driver, text(summary, R.id.txtDriverName));
        assertTrue(driver(driver).twoWheeler);
        waitFor("the summary's price", () -> text(summary, R.id.txtFinalPrice).startsWith("Rs. "));

        // Backing out of an instant summary cancels the request, which frees the driver, and goes home.
        tap(summary, R.id.imgBackButton);
        assertEquals("Do you really want to cancel order?", answer(DialogInterface.BUTTON_NEGATIVE));
        nextStarted(summary, TraderBottomNavigationView.class);
        assertTrue(driver(driver).available);
    }

    @Test
    public void aFormClosedWhileTheDriverIsShownOpensNoSummary() {
        AddOrderDetailsActivity host = pricedForm(member(), true);
        tap(host, R.id.buttonRequest);
        waitFor("the driver", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txtDriverName) != null
                && ShadowDialog.getLatestDialog().isShowing());
        // The user switches away, and the system closes the form before the popup's five seconds are over.
        form.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(host, SingleOrderSummeryActivity.class), next.getComponent());
        }
    }

    @Test
    public void withNoWordTheRequestIsAskedAfterTheCountdownSentAgainAndCanBeCancelled() {
        AddOrderDetailsActivity host = pricedForm(member(), true);
        int accept = server.store().driverAcceptSeconds;
        server.store().driverAcceptSeconds = 3600;
        try {
            tap(host, R.id.buttonRequest);
            waitFor("the popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel) != null);
            Dialog waiting = ShadowDialog.getLatestDialog();
            String first = new Allsharedpreference(host).getInstantOrderRequestID();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            TextView status = waiting.findViewById(R.id.txtDriverResponseStatus);
            waitFor("the status", () -> "No Drivers Found Please Wait..".equals(status.getText().toString()));
            waitFor("the new request", () -> !first.equals(new Allsharedpreference(host).getInstantOrderRequestID()));
            waiting.findViewById(R.id.buttonCancel).performClick();
            waitFor("the popup closed", () -> !waiting.isShowing());
            assertEquals(View.VISIBLE, host.findViewById(R.id.buttonRequest).getVisibility());
        } finally {
            server.store().driverAcceptSeconds = accept;
        }
    }

    @Test
    public void leavingTheFormEndsThePubNubClientItListenedWith() {
        Set<Thread> earlier = pubNubThreads();
        TraderBottomNavigationView home = start(TraderBottomNavigationView.class, logIn(member().phone, TraderBottomNavigationView.class));
        tap(home, R.id.imgSinglePickupDrop);
        ActivityController<AddOrderDetailsActivity> form = Robolectric.buildActivity(AddOrderDetailsActivity.class,
                nextStarted(home, AddOrderDetailsActivity.class)).setup();
        assertTrue(!earlier.containsAll(pubNubThreads()));
        form.pause().stop().destroy();
        waitFor("the client's threads to end", () -> earlier.containsAll(pubNubThreads()));
    }

    /** The live threads on which PubNub clients hand out what they receive. */
    private static Set<Thread> pubNubThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("Subscription Manager Consumer Thread")).collect(Collectors.toSet());
    }

    @Test
    public void theSummaryTakesAnOfferAndInsuranceAndIsBookedOnlineOrInCash() {
        AddOrderDetailsActivity host = pricedForm(member());
        tap(host, R.id.txtOnline);
        tap(host, R.id.imageViewSchedule);
        SingleOrderSummeryActivity summary = scheduledSummary(host, 1, 1);
        double price = money(summary, R.id.txtFinalPrice);

        // An offer picked from the list lowers the price; a typed code the server does not know is refused.
        ListAllOffersActivity offers = openOffers(summary);
        RecyclerView rows = offers.findViewById(R.id.recycler_view);
        waitFor("the offers", () -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.txtOfferCode)).getText().toString().endsWith(":WEEKEND20")) {
                rows.getChildAt(i).findViewById(R.id.buttonApply).performClick();
            }
        }
        returnOffer(summary, offers);
        waitFor("the offer", () -> text(summary, R.id.txt_offer_code).equals("CODE : WEEKEND20") && money(summary, R.id.txtOfferPrice) > 0);
        assertEquals(price - money(summary, R.id.txtOfferPrice) * 1.2, money(summary, R.id.txtFinalPrice), 0.05);
        tap(summary, R.id.img_cancel);
        waitFor("the offer removed", () -> money(summary, R.id.txtFinalPrice) == price);
        offers = openOffers(summary);
        type(offers, R.id.editTextOfferCode, "NOSUCH");
        click(offers, R.id.buttonApply);
        returnOffer(summary, offers);
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("Invalid offer code", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Insurance of a declared value up to Rs 50,000, added and removed.
        ((CheckBox) summary.findViewById(R.id.insuranceCheckBox)).setChecked(true);
        Dialog insurance = ShadowDialog.getLatestDialog();
        EditText value = insurance.findViewById(R.id.editTextProductCost);
        value.setText("60000");
        insurance.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Amount cannot be more than Rs 50,000", String.valueOf(value.getError()));
        value.setText("50000.50");
        insurance.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Amount cannot be more than Rs 50,000", String.valueOf(value.getError()));
        value.setText("5000");
        insurance.findViewById(R.id.buttonSubmit).performClick();
        waitFor("the insurance", () -> text(summary, R.id.txtInsuranceCost).equals("Rs. 50.0"));
        assertEquals(price + 50, money(summary, R.id.txtFinalPrice), 0.001);
        tap(summary, R.id.buttonCancelInsurance);
        waitFor("the insurance removed", () -> text(summary, R.id.txtInsuranceCost).equals("Rs. 0.0"));

        // Booked online: the payment service answers unpaid and the order history opens; paid, the slot is confirmed.
        tap(summary, R.id.buttonPlaceOrder);
        nextStarted(summary, OrdersHistoryActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));
        Payments.answerPaid("pay_test_1");
        try {
            SingleOrderSummeryActivity again = start(SingleOrderSummeryActivity.class, summary.getIntent());
            waitFor("the summary's price", () -> text(again, R.id.txtFinalPrice).startsWith("Rs. "));
            tap(again, R.id.buttonPlaceOrder);
            nextStarted(again, ChangeScheduledSlotsActivity.class);
        } finally {
            Payments.answerPaid(null);
        }

        // Cash on the form: the first date's windows, and booking goes straight to the slot's confirmation.
        tap(host, R.id.txtCash);
        SingleOrderSummeryActivity cash = scheduledSummary(host, -1, 0);
        assertEquals("Cash at Drop", text(cash, R.id.txtPaymentType));
        tap(cash, R.id.buttonPlaceOrder);
        nextStarted(cash, ChangeScheduledSlotsActivity.class);
        assertEquals(3, server.store().ordersOf(userOf(host)).size());
    }

    @Test
    public void aLostSlotIsMovedToANewDateAndWindowAndAKeptOneIsConfirmed() {
        AddOrderDetailsActivity host = pricedForm(member());
        tap(host, R.id.txtOnline);
        tap(host, R.id.imageViewSchedule);
        // The window other customers have already filled on that day (see the stand-in's tariff) cannot take the order.
        LocalDate day = pickDate(host, 1);
        ChangeScheduledSlotsActivity lost = paidBooking(pickWindowAndProceed(host, day.getDayOfMonth() % 6));
        Store.Order order = server.store().ordersOf(userOf(host)).get(0);
        assertTrue(order.slotLost);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        RecyclerView dates = lost.findViewById(R.id.recyclerViewScheduleDates);
        waitFor("the dates", () -> dates.getChildCount() > 1);
        LocalDate newDay = LocalDate.parse(((TextView) dates.getChildAt(1).findViewById(R.id.txtDate)).getText(), Store.DAY);
        dates.getChildAt(1).findViewById(R.id.radioButton).performClick();
        RecyclerView windows = lost.findViewById(R.id.recyclerViewSlots);
        waitFor("the windows", () -> windows.getChildCount() == 6);
        int free = (newDay.getDayOfMonth() % 6 + 1) % 6;
        windows.getChildAt(free).performClick();
        click(lost, R.id.buttonConfirm);
        waitFor("the order placed", () -> lost.findViewById(R.id.layoutViewOrderDetails).getVisibility() == View.VISIBLE);
        assertTrue(!order.slotLost);
        assertEquals(Store.DAY.format(newDay), order.scheduleDate);
        assertEquals(((TextView) windows.getChildAt(free).findViewById(R.id.txtSlotTime)).getText().toString(),
                order.startAt + " - " + order.endAt);

        // A window that can take the order: the slot is confirmed when the countdown ends.
        ChangeScheduledSlotsActivity kept = paidBooking(pickWindowAndProceed(host, (day.getDayOfMonth() % 6 + 1) % 6));
        assertEquals(View.VISIBLE, kept.findViewById(R.id.layoutWaitingPage).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the order placed", () -> kept.findViewById(R.id.layoutViewOrderDetails).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, kept.findViewById(R.id.layoutSchedulePickup).getVisibility());

        // Left during the countdown (Back opens the order history): the closed screen shows nothing more when it ends.
        ChangeScheduledSlotsActivity left = paidBooking(pickWindowAndProceed(host, (day.getDayOfMonth() % 6 + 1) % 6));
        Dialog shown = ShadowDialog.getLatestDialog();
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nextStarted(left, OrdersHistoryActivity.class);
        booked.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aQuoteLocksTheFormAndPickupNowNeedsADriverNearby() {
        // At Yelahanka no driver is within reach: the quote offers scheduling only.
        deviceAt = new double[]{13.1007, 77.5963};
        AddOrderDetailsActivity host = pricedForm(member());
        assertEquals(View.VISIBLE, host.findViewById(R.id.recyclerViewScheduleDates).getVisibility());
        assertEquals("Pickup now  order is currently unavailable", toastAfterTap(host, R.id.imageViewPickupNow));

        // Changing a step of a priced form asks first; "Yes" drops the quote and brings back Get price.
        tap(host, R.id.txtMaterialType);
        assertEquals("Do you want to change details", answer(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(View.GONE, host.findViewById(R.id.layoutPricingDetails).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.buttonGetPricingDetails).getVisibility());
    }

    @Test
    public void theRulersWeightIsQuotedAndScheduledAndANewQuoteShowsItsOwnScheduledPrice() {
        AddOrderDetailsActivity host = pricedForm(member());
        tap(host, R.id.txtOnline);
        String firstQuote = text(host, R.id.txtScheduledPrice);

        // The ruler moved to its end: the weight it reads is quoted anew.
        tap(host, R.id.layoutViewPackageWeight);
        assertEquals("Do you want to change details", answer(DialogInterface.BUTTON_NEGATIVE));
        tap(host, R.id.layoutViewPackageWeight);
        RecyclerView ruler = host.findViewById(R.id.recyclerView);
        ruler.scrollToPosition(ruler.getAdapter().getItemCount() - 1);
        waitFor("the ruler", () -> Integer.parseInt(text(host, R.id.txtPackageWeightFinal)) > 900);
        int weight = Integer.parseInt(text(host, R.id.txtPackageWeightFinal));
        tap(host, R.id.btnNextAddPackageWeight);
        tap(host, R.id.buttonGetPricingDetails);
        waitFor("the price", () -> host.findViewById(R.id.layoutPricingDetails).getVisibility() == View.VISIBLE);
        tap(host, R.id.txtOnline);
        String newQuote = text(host, R.id.txtScheduledPrice);
        assertNotEquals(firstQuote, newQuote);
        tap(host, R.id.imageViewSchedule);
        pickDate(host, 0);
        assertEquals(datePrice, Double.parseDouble(newQuote.substring(4)), 0.001);

        // Booked into a window other customers have left room in, it keeps its slot and its weight.
        LocalDate day = pickDate(host, 1);
        paidBooking(pickWindowAndProceed(host, (day.getDayOfMonth() % 6 + 1) % 6));
        Store.Order order = server.store().ordersOf(userOf(host)).get(0);
        assertEquals(weight, order.totalWeight());
        assertTrue(!order.slotLost);
    }

    // ---------------------------------------------------------------- helpers

    /** Each test starts as a new app process would: with no PubNub client left from an earlier test. */
    @Before
    @After
    public void noPubNubClient() {
        MyPubnub pubnub = MyPubnub.getInstance(RuntimeEnvironment.getApplication());
        pubnub.getPubnubInstance().destroy();
        pubnub.stopPubnub();
    }

    /** A member whose sign-up is complete. */
    private Store.User member() {
        Store store = server.store();
        Store.User user = store.findOrCreateUser(newPhone());
        synchronized (store) {
            user.name = "Kiran Rao";
            user.basicInfo = true;
            user.purposeAvailable = true;
            user.referralSubmitted = true;
        }
        return user;
    }

    /** Where the device's location fix puts it: MG Road unless a test moves it. */
    private double[] deviceAt = {12.9756, 77.6066};

    /** The form's screen as the system runs it. */
    private ActivityController<AddOrderDetailsActivity> form;

    /** The device stands at MG Road; the member logs in and taps home's single pickup/drop tile. */
    private AddOrderDetailsActivity openForm(Store.User user) {
        return openForm(user, true);
    }

    private AddOrderDetailsActivity openForm(Store.User user, boolean located) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (located) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(deviceAt[0]);
            fix.setLongitude(deviceAt[1]);
            shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        TraderBottomNavigationView home = start(TraderBottomNavigationView.class, logIn(user.phone, TraderBottomNavigationView.class));
        tap(home, R.id.imgSinglePickupDrop);
        form = Robolectric.buildActivity(AddOrderDetailsActivity.class, nextStarted(home, AddOrderDetailsActivity.class)).setup();
        AddOrderDetailsActivity host = form.get();
        waitFor("the form", () -> host.findViewById(R.id.txtViewPickupContact) != null);
        return host;
    }

    /** The form filled the short way (the user at MG Road to a contact typed inline, at an address typed by hand near Indiranagar, 5 kg of books by van) and priced. */
    private AddOrderDetailsActivity pricedForm(Store.User user) {
        return pricedForm(user, false);
    }

    /** The same, by bike when it fits on one. */
    private AddOrderDetailsActivity pricedForm(Store.User user, boolean bike) {
        AddOrderDetailsActivity host = openForm(user);
        tap(host, R.id.layoutAddDropContact);
        type(host, R.id.edtDropContactName, "Anil Kumar");
        type(host, R.id.edtDropContactNumber, "9876500011");
        tap(host, R.id.buttonAddDropContact);
        tap(host, R.id.txtAddDropLocation);
        typeAddress(host, "", "100 Feet Road", "Indiranagar");
        // The weight ruler opened first, the item's own weight stays on it (opened by the item, it shows 50 kg).
        tap(host, R.id.layoutAddPackageWeight);
        pickTextBooks(host);
        tap(host, R.id.btnNextAddPackageWeight);
        answer(bike ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        tap(host, R.id.buttonGetPricingDetails);
        waitFor("the price", () -> host.findViewById(R.id.layoutPricingDetails).getVisibility() == View.VISIBLE);
        return host;
    }

    private final List<LocalDate> dates = new ArrayList<>();
    private double datePrice;

    /** Picks the date and the window at these positions (online) or the window of the one date (cash, date -1), and proceeds. */
    private SingleOrderSummeryActivity scheduledSummary(AddOrderDetailsActivity host, int date, int window) {
        if (date >= 0) {
            pickDate(host, date);
        }
        return pickWindowAndProceed(host, window);
    }

    /** Picks the date at this position of the online dates the form lists. */
    private LocalDate pickDate(AddOrderDetailsActivity host, int date) {
        RecyclerView dateList = host.findViewById(R.id.recyclerViewScheduleDates);
        waitFor("the dates", () -> dateList.getChildCount() > date);
        dates.clear();
        for (int i = 0; i < dateList.getChildCount(); i++) {
            dates.add(LocalDate.parse(((TextView) dateList.getChildAt(i).findViewById(R.id.txtDate)).getText(), Store.DAY));
        }
        datePrice = Double.parseDouble(((TextView) dateList.getChildAt(date).findViewById(R.id.txtEstimatedCost))
                .getText().toString().substring(4));
        dateList.getChildAt(date).findViewById(R.id.radioButton).performClick();
        // As a person does, wait for the date's windows before tapping anything else.
        RecyclerView slots = host.findViewById(R.id.recyclerViewSlots);
        waitFor("the date's windows", () -> slots.getChildCount() > 0);
        return dates.get(date);
    }

    private SingleOrderSummeryActivity pickWindowAndProceed(AddOrderDetailsActivity host, int window) {
        RecyclerView slots = host.findViewById(R.id.recyclerViewSlots);
        waitFor("the windows", () -> slots.getChildCount() > window && slots.getVisibility() == View.VISIBLE);
        slots.getChildAt(window).findViewById(R.id.cardViewSlot).performClick();
        tap(host, R.id.buttonScheduleProceed);
        SingleOrderSummeryActivity summary = start(SingleOrderSummeryActivity.class, nextStarted(host, SingleOrderSummeryActivity.class));
        waitFor("the summary's price", () -> text(summary, R.id.txtFinalPrice).startsWith("Rs. "));
        return summary;
    }

    private Store.Driver driver(String name) {
        for (Store.Driver d : server.store().drivers()) {
            if (d.name.equals(name)) {
                return d;
            }
        }
        throw new AssertionError(name);
    }

    /** Books the summary online, the payment stand-in answering paid, and opens the slot's confirmation. */
    private static ChangeScheduledSlotsActivity paidBooking(SingleOrderSummeryActivity summary) {
        Payments.answerPaid("pay_test");
        try {
            tap(summary, R.id.buttonPlaceOrder);
            booked = Robolectric.buildActivity(ChangeScheduledSlotsActivity.class,
                    nextStarted(summary, ChangeScheduledSlotsActivity.class)).setup();
            return booked.get();
        } finally {
            Payments.answerPaid(null);
        }
    }

    /** The last slot confirmation paidBooking opened. */
    private static ActivityController<ChangeScheduledSlotsActivity> booked;

    private static ListAllOffersActivity openOffers(SingleOrderSummeryActivity summary) {
        tap(summary, R.id.layoutApplyCoupon);
        offersRequest = nextStarted(summary, ListAllOffersActivity.class);
        return start(ListAllOffersActivity.class, offersRequest);
    }

    private static Intent offersRequest;

    private static void returnOffer(SingleOrderSummeryActivity summary, ListAllOffersActivity offers) {
        assertTrue(offers.isFinishing());
        shadowOf(summary).receiveResult(offersRequest, shadowOf(offers).getResultCode(), shadowOf(offers).getResultIntent());
    }

    private static String userOf(Activity activity) {
        return new Allsharedpreference(activity).getShared_String("USERID");
    }

    private static double money(Activity activity, int id) {
        return Double.parseDouble(text(activity, id).substring(4));
    }

    /** Taps the picker's one contact, listed with its name and number. */
    private static void chooseContact(View picker) {
        RecyclerView contacts = picker.findViewById(R.id.recycler_view);
        waitFor("the contacts", () -> contacts.getChildCount() == 1);
        View row = contacts.getChildAt(0);
        assertEquals("Anil Kumar", ((TextView) row.findViewById(R.id.txtContactName)).getText().toString());
        assertEquals("9876500011", ((TextView) row.findViewById(R.id.txtContactPhoneNumber)).getText().toString());
        row.findViewById(R.id.onSelectLayout).performClick();
    }

    /** The phone's one contact, not yet on the server. */
    public static class PhoneContact extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            rows.addRow(new Object[] {"Anil Kumar", "9876500011"});
            return rows;
        }
    }

    /** Picks "Text books" (5 kg) in the material picker's categories. */
    private static void pickTextBooks(AddOrderDetailsActivity host) {
        ExpandableListView list = materials(host).findViewById(R.id.expandableListView);
        list.expandGroup(1);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        waitFor("the form", () -> text(host, R.id.txtMaterialType).equals("Text books"));
    }

    /** Opens the material picker and waits for the server's categories. */
    private static View materials(AddOrderDetailsActivity host) {
        tap(host, R.id.txtMaterialType);
        View picker = overlay(host);
        ExpandableListView list = picker.findViewById(R.id.expandableListView);
        waitFor("the materials", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        return picker;
    }

    /** The view of the picker the form laid over itself. */
    private static View overlay(AddOrderDetailsActivity host) {
        Fragment[] picker = new Fragment[1];
        waitFor("the picker", () -> (picker[0] = host.getSupportFragmentManager().findFragmentByTag("Send Package Fragment")) != null
                && picker[0].getView() != null);
        return picker[0].getView();
    }

    /** Types an address by hand on the search screen the caller started, and hands it back. */
    private static void typeAddress(AddOrderDetailsActivity host, String flat, String street, String landmark) {
        Intent search = nextStarted(host, SearchPlacesActivity.class);
        SearchPlacesActivity places = start(SearchPlacesActivity.class, search);
        click(places, R.id.buttonEnterManually);
        type(places, R.id.editTextFlatDetails, flat);
        type(places, R.id.editTextManualAddress, street);
        type(places, R.id.editTextLandmark, landmark);
        type(places, R.id.editTextPincode, "560038");
        click(places, R.id.buttonConfirm);
        waitFor("the address", places::isFinishing);
        shadowOf(host).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
    }

    /** Answers the latest v7 alert with this button; returns its message. */
    private static String answer(int button) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Selects the preselected first address of the contact's address popup. */
    private static void chooseFirstAddress() {
        waitFor("the addresses", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectAddress) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSelectAddress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo from the gallery, uploaded. */
    private static void addPhoto(Activity host) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(host, R.id.txtItemPicture);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("parcel.png"))));
        waitFor("upload", () -> "Image uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Item Picture Added", text(host, R.id.txtItemPicture));
    }

    /** What the tariff asks for a 1 kg parcel by bike from MG Road to Koramangala, paid in cash, less the operation amount. */
    private static String instantCashPrice() {
        double km = Store.distanceKm(12.9756, 77.6066, 12.9352, 77.6245);
        double driver = Math.round((30 + 7 * Math.max(1, km)) * 100) / 100.0;
        double operation = Math.round(driver * 10) / 100.0;
        double gst = Math.round((driver + operation) * 18) / 100.0;
        return String.format("%.2f", driver + gst);
    }

    private static String toastAfterTap(Activity activity, int id) {
        ShadowToast.reset();
        tap(activity, id);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String toastAfterClick(Activity activity, int id) {
        ShadowToast.reset();
        click(activity, id);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks after a second has passed, as the screens ignore taps closer than that. */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        click(activity, id);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
