/*
 * Drives screens and fragments directly, building each activity from an intent and fragments
 * inside a host activity, through the AppTest harness (start, click, waitFor, nextStarted, logIn,
 * newPhone and server come from it). Each test checks what the screens show and what the server's
 * Store records. Screens are chained by taking the intent one screen launched and starting the
 * next from it; results go back through receiveResult. Order pojos for the summary fragments are
 * built from a real quote and the first free slot, fetched with post, which sends form-encoded
 * requests under the saved credentials. The small text helpers at the end read labels by id, with
 * missing views read as an empty string.
 */
package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvatix.octopus.activities.trader.AddAddressFromMapActivity;
import com.syvatix.octopus.activities.trader.AddContactDetailsActivity;
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.trader.RazorPaymentActivity;
import com.syvatix.octopus.activities.trader.TraderAddItemsActivity;
import com.syvatix.octopus.activities.trader.TraderAddPackageInformationActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.activities.trader.TraderConfirmOrderActivity;
import com.syvatix.octopus.activities.trader.TraderViewOrderDetailsActivity;
import com.syvatix.octopus.activities.users.AddNewPaymentActivity;
import com.syvatix.octopus.activities.users.AddPackageInfoActivity;
import com.syvatix.octopus.activities.users.ApplyCouponsActivity;
import com.syvatix.octopus.activities.users.ConfirmOrderScreenActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.OrdersHistoryActivity;
import com.syvatix.octopus.activities.users.RedeemOctopusPointsActivity;
import com.syvatix.octopus.activities.users.UserBasicSignupActivity;
import com.syvatix.octopus.fragment.trader.MultipleOrderSummeryFragment;
import com.syvatix.octopus.fragment.trader.OrderSummeryDetailsFragment;
import com.syvatix.octopus.fragment.trader.SendPackageOrderSummaryFragment;
import com.syvatix.octopus.fragment.trader.TraderDashboardFragment;
import com.syvatix.octopus.pojos.AddressPojo;
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.pojos.EOD_Options_Pojo;
import com.syvatix.octopus.pojos.MultipleOrderSummeryPojo;
import com.syvatix.octopus.pojos.MultiplePackageDetailsPojo;
import com.syvatix.octopus.pojos.ScheduledCashPricePojo;
import com.syvatix.octopus.pojos.SendPackageOrderPojo;
import com.syvatix.octopus.pojos.SplitPricingPojo;
import com.syvatix.octopus.pojos.WindowsSlotPojo;
import com.syvatix.octopus.utils.Allsharedpreference;

import com.razorpay.Payments;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import backend.Store;

/** The screens and fragments that nothing in the app opens, started as their own code expects. */
public class UnopenedScreensTest extends AppTest {

    @Test
    public void contactsPackagesAndItemsOfAnOrderReachItsConfirmationAndDetails() {
        // PhoneBook answers every contacts query under the contacts authority. The READ_CONTACTS
        // grant lets the screen's permission check pass before it queries.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ArrayList<AddressPojo> addresses = new ArrayList<>();
        for (String place : new String[] {"12 MG Road, Bengaluru", "4 Park Street, Kolkata"}) {
            AddressPojo address = new AddressPojo();
            address.setAddress(place);
            addresses.add(address);
        }
        Bundle extras = new Bundle();
        // The screen reads its addresses from the AddressData extra as a serializable list, so two
        // addresses give two rows in its list.
        extras.putSerializable("AddressData", addresses);
        AddContactDetailsActivity contacts = start(AddContactDetailsActivity.class,
                new Intent().putExtras(extras));
        // Next pressed before any contact is picked is answered with the toast asserted below.
        click(contacts, R.id.buttonNext);
        assertEquals("Please enter contact details for all addresses", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = contacts.findViewById(R.id.recyclerView);
        // Each row's add-contact area starts a pick for a result. Feeding back a contacts URI
        // whose last segment is i + 1 makes PhoneBook return contact 1 for the first row and
        // contact 2 for the second.
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i).findViewById(R.id.layoutAddContact).performClick();
            Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(i + 1))));
        }
        // The lookup of the picked numbers is waited for rather than asserted at once; the second
        // row showing contact 2's number means both rows are filled.
        waitFor("the numbers", () -> text(rows.getChildAt(1), R.id.txtPhoneNumber).equals("+91 98450 00002"));
        click(contacts, R.id.buttonNext);

        // nextStarted yields the intent the contacts screen launched for the package screen.
        // Starting from it carries the addresses and the picked contacts forward.
        TraderAddPackageInformationActivity packages = start(TraderAddPackageInformationActivity.class,
                nextStarted(contacts, TraderAddPackageInformationActivity.class));
        // The first package is the selected one on opening, so contact 1's number shows.
        assertEquals("+91 98450 00001", text(packages, R.id.txtContactNumber));
        click(packages, R.id.cardViewViewPackageWeight);
        RecyclerView ruler = packages.findViewById(R.id.recyclerViewWeight);
        // The weight ruler's label follows the scroll position, so position 12 reads 12. Confirm
        // then turns that into the "12 kgs" weight.
        ruler.scrollToPosition(12);
        waitFor("the ruler", () -> text(packages, R.id.txtPackageWeightAdapter).equals("12"));
        click(packages, R.id.buttonConfirmWeight);
        waitFor("the weight", () -> text(packages, R.id.txtPackageWeight).equals("12 kgs"));
        click(packages, R.id.cardViewViewVolume);
        ((SeekBar) packages.findViewById(R.id.seekBar)).setProgress(3);
        // The SeekBar progress of 3 set just above becomes the length label "3 feet" on confirm.
        click(packages, R.id.buttonConfirmVolume);
        assertEquals("3 feet", text(packages, R.id.txtLength));
        // The second package: its contact shows.
        ((RecyclerView) packages.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.txtPosition).performClick();
        // Tapping the second row's position label switches the form to package 2, so its contact
        // and address replace package 1's.
        waitFor("the second package", () -> text(packages, R.id.txtContactNumber).equals("+91 98450 00002"));
        assertEquals("4 Park Street, Kolkata", text(packages, R.id.txtAddress));

        click(packages, R.id.cardViewAddItems);
        // Add Items is started for a result; the intent is kept so the items screen's result can
        // later be delivered under the same request.
        Intent itemsIntent = shadowOf(packages).getNextStartedActivityForResult().intent;
        TraderAddItemsActivity items = start(TraderAddItemsActivity.class, itemsIntent);
        RecyclerView list = items.findViewById(R.id.recyclerView);
        // Checking rows 1 and 5 selects two items. Next finishes the screen with those two under
        // the Contacts extra.
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        list.getChildAt(5).findViewById(R.id.checkBox).performClick();
        click(items, R.id.buttonNext);
        assertTrue(items.isFinishing());
        ArrayList<?> chosen = (ArrayList<?>) shadowOf(items).getResultIntent().getSerializableExtra("Contacts");
        assertEquals(2, chosen.size());
        // The two screens were started separately, so the items screen's result code and intent
        // are handed back to the package screen by hand.
        shadowOf(packages).receiveResult(itemsIntent, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());

        // Next opens the delivery dialog; choosing EOD and then Request launches the confirmation
        // screen.
        click(packages, R.id.buttonNext);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonEOD).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonRequest).performClick();
        TraderConfirmOrderActivity confirm = start(TraderConfirmOrderActivity.class,
                nextStarted(packages, TraderConfirmOrderActivity.class));
        // Both packages belong to one order, so the count reads 2.
        assertEquals("2", text(confirm, R.id.txtOrderCount));
        click(confirm, R.id.layoutViewOrderDetails);
        TraderViewOrderDetailsActivity details = start(TraderViewOrderDetailsActivity.class,
                nextStarted(confirm, TraderViewOrderDetailsActivity.class));
        // One row per package, in order. The first keeps the weight and volume set earlier, with
        // the volume written as "3 fts" on this screen. The second shows the contact and address
        // picked for package 2.
        RecyclerView shown = details.findViewById(R.id.recyclerView);
        waitFor("the packages", () -> shown.getChildCount() == 2);
        assertEquals("12 kgs", text(shown.getChildAt(0), R.id.txtWeight));
        assertEquals("3 fts", text(shown.getChildAt(0), R.id.txtVolume));
        assertEquals("+91 98450 00002", text(shown.getChildAt(1), R.id.txtPhoneNumber));
        assertEquals("4 Park Street, Kolkata", text(shown.getChildAt(1), R.id.txtDeliveryAddress));
    }

    @Test
    public void packageDialogsLeadToConfirmationWithCouponsPointsAndANewPayment() {
        // A fresh phone signs up through the basic signup screen. The Store is then changed while
        // holding its lock.
        String phone = newPhone();
        logIn(phone, UserBasicSignupActivity.class);
        Store store = server.store();
        Store.User user = store.userByPhone(phone);
        synchronized (store) {
            // Three records feed the points ledger: an order of 245 delivered a day ago, an open
            // order of 500, and a new user referred by this one. They produce the ledger's two
            // entries: +50 for the referral and +24 for the delivered order, making the 74 points
            // awaited later. The open order adds nothing.
            Store.Order delivered = new Store.Order();
            delivered.userId = user.id;
            delivered.totalPrice = 245;
            delivered.completedAt = store.now().minusDays(1);
            store.addOrder(delivered);
            Store.Order open = new Store.Order();
            open.userId = user.id;
            open.totalPrice = 500;
            store.addOrder(open);
            store.findOrCreateUser(newPhone()).referrerUserId = user.id;
        }
        // The location permission and a simulated GPS fix are in place before the wizard is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);

        AddPackageInfoActivity wizard = start(AddPackageInfoActivity.class, new Intent());
        // The wizard shows its steps in a dialog as soon as it starts. The same dialog moves
        // through the contacts, weight and size sections, each shown by the previous section's
        // Next.
        Dialog steps = ShadowDialog.getLatestDialog();
        assertEquals("Add Contacts", text(steps.findViewById(R.id.txtAddContacts)));
        steps.findViewById(R.id.btnNextAddContacts).performClick();
        assertEquals(View.VISIBLE, steps.findViewById(R.id.layoutAddPackageWeight).getVisibility());
        ((RecyclerView) steps.findViewById(R.id.recyclerView)).scrollToPosition(7);
        // Here too the ruler's label follows the scroll position, so position 7 reads 7.
        waitFor("the ruler", () -> text(steps.findViewById(R.id.txtPackageWeight)).equals("7"));
        steps.findViewById(R.id.btnNextAddPackageWeight).performClick();
        assertEquals(View.VISIBLE, steps.findViewById(R.id.layoutAddPackageSize).getVisibility());
        ((SeekBar) steps.findViewById(R.id.seekBar)).setProgress(4);
        // Moving the size SeekBar toasts the new value.
        assertEquals("4", ShadowToast.getTextOfLatestToast());
        steps.findViewById(R.id.btnNextAddPackageSize).performClick();
        // The last step toasts completion and dismisses the steps dialog. From then on, the latest
        // dialog is the delivery-options one.
        assertEquals("Completed package details", ShadowToast.getTextOfLatestToast());
        assertFalse(steps.isShowing());
        Dialog delivery = ShadowDialog.getLatestDialog();
        delivery.findViewById(R.id.buttonEOD).performClick();
        RecyclerView days = delivery.findViewById(R.id.recyclerViewEod);
        // Choosing EOD loads the day options asynchronously; the wait ends once the adapter holds
        // 11 entries.
        waitFor("the days", () -> days.getAdapter().getItemCount() == 11);
        delivery.findViewById(R.id.buttonRequest).performClick();
        ConfirmOrderScreenActivity confirm = start(ConfirmOrderScreenActivity.class,
                nextStarted(wizard, ConfirmOrderScreenActivity.class));

        // offerRow scrolls the coupon list until the CITY15 row is attached. Apply then finishes
        // the coupons screen with the code in its OfferCode extra. That result is only read from
        // the shadow, not delivered back to the confirmation screen.
        click(confirm, R.id.layoutApplyCoupon);
        ApplyCouponsActivity coupons = start(ApplyCouponsActivity.class, nextStarted(confirm, ApplyCouponsActivity.class));
        View city = offerRow(coupons.findViewById(R.id.recycler_view), "CITY15");
        assertEquals("15 % Offer", text(city, R.id.txtOfferPercentage));
        city.findViewById(R.id.buttonApply).performClick();
        assertTrue(coupons.isFinishing());
        assertEquals("CITY15", shadowOf(coupons).getResultIntent().getStringExtra("OfferCode"));

        click(confirm, R.id.layoutViewLedger);
        RedeemOctopusPointsActivity points = start(RedeemOctopusPointsActivity.class,
                nextStarted(confirm, RedeemOctopusPointsActivity.class));
        // The total is waited for because the ledger is fetched from the server after the screen
        // opens.
        waitFor("the points", () -> text(points, R.id.txtTotalPoints).equals("74 Points"));
        RecyclerView ledger = points.findViewById(R.id.recyclerView);
        waitFor("the ledger", () -> ledger.getChildCount() == 2);
        // Row 0 is the referral credit and row 1 the delivered order's credit. That row's
        // description starts with the order number's "OCT-" prefix.
        assertEquals("+ 50", text(ledger.getChildAt(0), R.id.txtTransactionAmount));
        assertTrue(text(ledger.getChildAt(0), R.id.txtTransactionDescription).startsWith("Referral"));
        assertEquals("+ 24", text(ledger.getChildAt(1), R.id.txtTransactionAmount));
        assertEquals("Order OCT-", text(ledger.getChildAt(1), R.id.txtTransactionDescription).substring(0, 10));

        // Payment opens a dialog of payment options. Selecting Add New Payment shows its check
        // mark, and Next launches the add-payment screen. That screen is only checked to have
        // inflated a layout.
        click(confirm, R.id.buttonPayment);
        Dialog payment = ShadowDialog.getLatestDialog();
        payment.findViewById(R.id.layoutAddNewPayment).performClick();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.imgAddNewPaymentChecked).getVisibility());
        payment.findViewById(R.id.buttonNext).performClick();
        AddNewPaymentActivity newPayment = start(AddNewPaymentActivity.class,
                nextStarted(confirm, AddNewPaymentActivity.class));
        assertTrue(((ViewGroup) newPayment.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    @Test
    public void theOlderSummariesApplyAnOfferChosenInTheOffersListAndBookTheOrder() throws Exception {
        String phone = newPhone();
        logIn(phone, UserBasicSignupActivity.class);
        // The same preferences object later switches the order type to 2 for the multi-drop
        // summary.
        Allsharedpreference prefs = new Allsharedpreference(RuntimeEnvironment.getApplication());
        // A single pickup-drop booking creates exactly one sub-order.
        Store.Order first = offerAndBook(new OrderSummeryDetailsFragment(), singleOrder(phone), phone);
        assertEquals(1, first.subOrders.size());

        // One pickup, two drops (tile type 2).
        prefs.setShared_Int("Trader_Order_Type", 2);
        // Trip type 2 quotes one package per place. slot[5], the quote's cash price, is then given
        // to each split stop below.
        String[] slot = quoteAndSlot(2, "Whitefield, Bengaluru", "12.9698", "77.7500", "Indiranagar, Bengaluru", "12.9784", "77.6408");
        MultipleOrderSummeryPojo multiple = new MultipleOrderSummeryPojo();
        multiple.setCommonAddresPojo(address("Majestic, Bengaluru", "12.9767", "77.5713"));
        multiple.setCommonContactPojo(new ContactPojo("Asha Rao", phone));
        List<MultiplePackageDetailsPojo> drops = new ArrayList<>();
        List<SplitPricingPojo> split = new ArrayList<>();
        // One drop and one split-pricing stop per place. Stop numbers come from the list size
        // after adding, so they are 1 and 2.
        for (String place : new String[] {"Whitefield, Bengaluru", "Indiranagar, Bengaluru"}) {
            MultiplePackageDetailsPojo drop = new MultiplePackageDetailsPojo();
            drop.setDropAddressPojo(address(place, "0", "0"));
            drop.setDropContactPojo(new ContactPojo("Ravi", phone));
            drops.add(drop);
            SplitPricingPojo stop = new SplitPricingPojo();
            stop.setOrder_Number(drops.size());
            stop.setFinal_Delivery_Price(slot[5]);
            split.add(stop);
        }
        multiple.setMultiplePackageDetailsPojos(drops);
        multiple.setDeliveryType(2);
        // Cash at the drops: each stop's price is shown.
        multiple.setPaymentType(3);
        multiple.setPriceQuoteID(slot[0]);
        // The EOD option takes the slot's date (slot[1]) and the cash price (slot[5]).
        multiple.setEod_options_pojo(new EOD_Options_Pojo(slot[1], slot[5]));
        multiple.setWindowsSlotPojo(window(slot));
        ScheduledCashPricePojo cash = new ScheduledCashPricePojo();
        cash.setFinal_Delivery_Price(slot[5]);
        cash.setSplitPricingPojoList(split);
        multiple.setScheduledCashPricePojo(cash);
        MultipleOrderSummeryFragment summary = new MultipleOrderSummeryFragment();
        Store.Order second = offerAndBook(summary, multiple, phone);
        // Two drops book as two sub-orders.
        assertEquals(2, second.subOrders.size());
        // The stops' prices are those after the offer.
        RecyclerView stops = summary.getView().findViewById(R.id.recycler_view);
        // Waits until both rows exist and no layout is pending, so the prices read come from the
        // latest bind.
        waitFor("the stops", () -> stops.getChildCount() == 2 && !stops.isLayoutRequested());
        for (int i = 0; i < 2; i++) {
            // Each row shows its sub-order's booked price with two decimals under Locale.ROOT; for
            // example, 112.5 shows as "Rs.112.50".
            assertEquals(String.format(Locale.ROOT, "Rs.%.2f", second.subOrders.get(i).price), text(stops.getChildAt(i), R.id.txtPrice));
        }
    }

    @Test
    public void theOlderSummaryBooksAnOnlineOrderOncePaidWithThePaymentsIdAndOnlyOnce() throws Exception {
        String phone = newPhone();
        logIn(phone, UserBasicSignupActivity.class);
        Store store = server.store();
        String user = store.userByPhone(phone).id;
        SendPackageOrderPojo online = singleOrder(phone);
        // Payment type 1 sends Place Order through checkout. Before any paid answer is set,
        // checkout fails with a toast and the Store gets no order.
        online.setPaymentType(1);
        // Unpaid: checkout says so, and nothing is booked.
        OrderSummeryDetailsFragment unpaid = new OrderSummeryDetailsFragment();
        host(unpaid, online);
        assertEquals("Payment", text(unpaid.getView(), R.id.buttonPlaceOrder));
        unpaid.getView().findViewById(R.id.buttonPlaceOrder).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // waiting.
        waitFor("the checkout's answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment failed"));
        assertTrue(store.ordersOf(user).isEmpty());
        // Paid: the order is booked with the payment's id.
        Payments.answerPaid("pay_summary_1");
        try {
            OrderSummeryDetailsFragment paid = new OrderSummeryDetailsFragment();
            host(paid, online);
            View page = paid.getView();
            page.findViewById(R.id.buttonPlaceOrder).performClick();
            waitFor("the booking", () -> page.findViewById(R.id.layoutViewOrderDetails).getVisibility() == View.VISIBLE);
        } finally {
            Payments.answerPaid(null);
        }
        assertEquals(1, store.ordersOf(user).size());
        assertEquals("pay_summary_1", store.ordersOf(user).get(0).paymentId);

        // Opened with a payment's id, it books at once, and not again when its view is made again.
        Bundle args = new Bundle();
        args.putSerializable("OrderDetails", online);
        // With a RazorPayID argument, the fragment books on its own once its view is created,
        // without the button being pressed.
        args.putString("RazorPayID", "pay_summary_2");
        OrderSummeryDetailsFragment reopened = new OrderSummeryDetailsFragment();
        reopened.setArguments(args);
        AddOrderDetailsActivity again = start(AddOrderDetailsActivity.class, new Intent().putExtras(args));
        again.getSupportFragmentManager().beginTransaction().add(R.id.fragment_order_details, reopened, "OrderDetails").commitNow();
        waitFor("the booking", () -> reopened.getView().findViewById(R.id.layoutViewOrderDetails).getVisibility() == View.VISIBLE);
        // Detaching and attaching destroys and recreates the fragment's view with the same
        // arguments. The count of 2 below shows this did not book a third time.
        again.getSupportFragmentManager().beginTransaction().detach(reopened).commitNow();
        again.getSupportFragmentManager().beginTransaction().attach(reopened).commitNow();
        // Counting starts only once no dialog is left showing.
        waitFor("no booking under way", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, store.ordersOf(user).size());
        // Index 0 is expected to be the order just booked, the same ordering offerAndBook relies
        // on.
        assertEquals("pay_summary_2", store.ordersOf(user).get(0).paymentId);
    }

    @Test
    public void anOfferTheServerRefusesIsNotBookedWithTheOrder() throws Exception {
        String phone = newPhone();
        logIn(phone, UserBasicSignupActivity.class);
        // BDAY25 needs a date of birth, which this new user has not given.
        OrderSummeryDetailsFragment summary = new OrderSummeryDetailsFragment();
        AddOrderDetailsActivity host = host(summary, singleOrder(phone));
        chooseOffer(host, summary, "BDAY25");
        // The server refuses the offer with this toast, yet Place Order still books.
        assertEquals("Please update date of birth to avail offer", ShadowToast.getTextOfLatestToast());
        View page = summary.getView();
        page.findViewById(R.id.buttonPlaceOrder).performClick();
        waitFor("the booking", () -> page.findViewById(R.id.layoutViewOrderDetails).getVisibility() == View.VISIBLE);
        Store.Order order = server.store().ordersOf(server.store().userByPhone(phone).id).get(0);
        assertNull(order.discountId);
        // A delta of 0 requires the stored discount to be exactly zero.
        assertEquals(0, order.discountAmount, 0);
    }

    @Test
    public void anEndedSessionSendsCouponsPointsOffersAndBookingBackToLogin() throws Exception {
        String phone = newPhone();
        logIn(phone, UserBasicSignupActivity.class);
        SendPackageOrderPojo order = singleOrder(phone);
        // Ending the saved session on the server makes each later request from these screens come
        // back as expired.
        server.store().endSession(new Allsharedpreference(RuntimeEnvironment.getApplication()).getShared_String("SessionID"));
        expiredToLogin(start(ApplyCouponsActivity.class, new Intent()));
        expiredToLogin(start(RedeemOctopusPointsActivity.class, new Intent()));
        // Each action gets a fresh fragment and host, because an expired answer finishes its host
        // screen.
        OrderSummeryDetailsFragment offers = new OrderSummeryDetailsFragment();
        AddOrderDetailsActivity host = host(offers, order);
        offers.getView().findViewById(R.id.layoutApplyCoupon).performClick();
        expiredToLogin(host);
        OrderSummeryDetailsFragment book = new OrderSummeryDetailsFragment();
        AddOrderDetailsActivity again = host(book, order);
        book.getView().findViewById(R.id.buttonPlaceOrder).performClick();
        expiredToLogin(again);
        // Neither booking attempt reaches the Store.
        assertTrue(server.store().ordersOf(server.store().userByPhone(phone).id).isEmpty());
    }

    /** The screen was answered msg 5/6: it says so, opens the login screen and closes. */
    private static void expiredToLogin(Activity screen) {
        // nextStarted is expected to find the login screen among the intents this screen launched.
        nextStarted(screen, LoginScreenActivity.class);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Clears the recorded toasts so the next check sees only the toast its own screen raised.
        ShadowToast.reset();
    }

    /** Hosts the summary, applies CITY15 from the offers list, books, and returns the order the server made. */
    private Store.Order offerAndBook(Fragment summary, Serializable details, String phone) {
        AddOrderDetailsActivity host = host(summary, details);
        chooseOffer(host, summary, "CITY15");
        View page = summary.getView();
        // The offer and final prices are read before Place Order, so what the summary displayed
        // can be compared with what the server stored.
        String offerShown = text(page, R.id.txtOfferPrice);
        String finalShown = text(page, R.id.txtFinalPrice);
        page.findViewById(R.id.buttonPlaceOrder).performClick();
        waitFor("the booking", () -> page.findViewById(R.id.layoutViewOrderDetails).getVisibility() == View.VISIBLE);
        Store store = server.store();
        // get(0) is the user's latest order, so on the second call it is the multi-drop booking,
        // not the first one.
        Store.Order order = store.ordersOf(store.userByPhone(phone).id).get(0);
        assertEquals(store.offerByCode("CITY15").id, order.discountId);
        assertTrue(order.discountAmount > 0);
        // The summary showed the offer and the price booked.
        assertEquals(String.format(Locale.ROOT, "%.2f", order.discountAmount), offerShown.replace("Rs.", "").trim());
        assertEquals(String.format(Locale.ROOT, "%.2f", order.totalPrice), finalShown.replace("Rs.", "").trim());
        // View Orders opens the order history in a task of its own.
        page.findViewById(R.id.buttonViewOrders).performClick();
        int flags = nextStarted(host, OrdersHistoryActivity.class).getFlags();
        // Only these two flags are compared; any other flags on the intent are masked out.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        return order;
    }

    /** Hosts the summary with its OrderDetails in AddOrderDetailsActivity's container. */
    private static AddOrderDetailsActivity host(Fragment summary, Serializable details) {
        Bundle args = new Bundle();
        args.putSerializable("OrderDetails", details);
        summary.setArguments(args);
        AddOrderDetailsActivity host = start(AddOrderDetailsActivity.class, new Intent().putExtras(args));
        // commitNow attaches the fragment synchronously, so its view exists for the check below.
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_order_details, summary, "OrderDetails").commitNow();
        // Confirms the summary rendered its cost with the "Rs." prefix. substring throws if the
        // text is shorter than three characters, including the empty string returned for a missing
        // view.
        assertEquals("Rs.", text(summary.getView(), R.id.txtOrderCost).substring(0, 3));
        return host;
    }

    /** Opens the offers list over the summary and applies the offer of this code; waits for the server's answer. */
    private static void chooseOffer(AddOrderDetailsActivity host, Fragment summary, String code) {
        summary.getView().findViewById(R.id.layoutApplyCoupon).performClick();
        // Tapping Apply Coupon adds the offers fragment under this tag and hides the summary,
        // which the next line asserts.
        waitFor("the offers", () -> host.getSupportFragmentManager().findFragmentByTag("Offer Code Fragment") != null);
        assertTrue(summary.isHidden());
        offerRow(host.getSupportFragmentManager().findFragmentByTag("Offer Code Fragment").getView().findViewById(R.id.recycler_view), code)
                .findViewById(R.id.buttonApply).performClick();
        // The latest dialog right after Apply is taken as the one for the offer request. The
        // method returns once it closes and the summary is visible again.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor("the offer's answer", () -> !progress.isShowing());
        waitFor("the summary back", summary::isVisible);
    }

    /** The row of the offer of this code in a list of offers, scrolled into view. */
    private static View offerRow(RecyclerView offers, String code) {
        waitFor("the offers", () -> offers.getVisibility() == View.VISIBLE && offers.getChildCount() > 0);
        // A RecyclerView only has children for positions in view. So each adapter position is
        // scrolled to, and the attached rows are scanned once layout settles. The first row whose
        // code label matches exactly is returned; if none matches, an AssertionError is thrown.
        for (int at = 0; at < offers.getAdapter().getItemCount(); at++) {
            offers.scrollToPosition(at);
            waitFor("the list laid out", () -> !offers.isLayoutRequested());
            for (int i = 0; i < offers.getChildCount(); i++) {
                // The label is "Offer Code :" followed directly by the code, with no space after
                // the colon.
                if (text(offers.getChildAt(i), R.id.txtOfferCode).equals("Offer Code :" + code)) {
                    return offers.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no offer " + code);
    }

    /** A single pickup-drop order (tile type 1) from Majestic, quoted and given a slot by the server as the order form does. */
    private SendPackageOrderPojo singleOrder(String phone) throws Exception {
        // The order type is stored before any summary reads it. The quote below uses the matching
        // trip type 1.
        new Allsharedpreference(RuntimeEnvironment.getApplication()).setShared_Int("Trader_Order_Type", 1);
        String[] slot = quoteAndSlot(1, "Whitefield, Bengaluru", "12.9698", "77.7500");
        SendPackageOrderPojo single = new SendPackageOrderPojo();
        single.setPickAddressPojo(address("Majestic, Bengaluru", "12.9767", "77.5713"));
        single.setDropAddressPojo(address("Whitefield, Bengaluru", "12.9698", "77.7500"));
        single.setPickContactPojo(new ContactPojo("Asha Rao", phone));
        single.setDropContactPojo(new ContactPojo("Vikram Shah", "9845011111"));
        single.setDeliveryType(2);
        single.setPaymentType(2);
        single.setPriceQuoteID(slot[0]);
        single.setEod_options_pojo(new EOD_Options_Pojo(slot[1], slot[5]));
        single.setWindowsSlotPojo(window(slot));
        single.setFinalPrice(slot[5]);
        return single;
    }

    /** Quotes packages from Majestic to the given places (name, lat, lng each) and takes the first open slot: {quote, date, slot request, window, start-end, cash price}. */
    private String[] quoteAndSlot(int tripType, String... drops) throws Exception {
        // Every package is priced with the first category and that category's first item.
        Store.Category category = server.store().categories().get(0);
        List<String> form = new ArrayList<>(Arrays.asList("Sub_Trip_Type", String.valueOf(tripType), "Whether_2_Wheeler_Pickup", "false"));
        // drops is read in groups of three: name, latitude, longitude. Leftover values beyond a
        // multiple of three are ignored. Each group becomes one Pricing_Module_Array[i] entry with
        // the fixed pickup and a weight of 25.
        for (int i = 0; i < drops.length / 3; i++) {
            String at = "Pricing_Module_Array[" + i + "]";
            form.addAll(Arrays.asList(at + "[Package_Volume_Weight]", "25", at + "[CategoryID]", category.id,
                    at + "[ItemID]", category.items.get(0).id, at + "[Image_Available]", "false",
                    at + "[pAddress]", "Majestic, Bengaluru", at + "[plat]", "12.9767", at + "[plng]", "77.5713",
                    at + "[dAddress]", drops[3 * i], at + "[dlat]", drops[3 * i + 1], at + "[dlng]", drops[3 * i + 2]));
        }
        JSONObject quote = post("Common_Single_Pickup_Multiple_Delivery_and_Multiple_Pickup_Single_Delivery_Pricing", form.toArray(new String[0]));
        String id = quote.getString("PriceQuoteID");
        JSONArray dates = quote.getJSONObject("Online_Pricing_Information").getJSONArray("Schedule_Pricing_Information");
        // Dates are tried in the quote's order, and within each date its windows in order; the
        // first window with Slot_Available true is taken. Trip type 1 asks
        // Send_All_SP_SD_Available_Windows; any other type asks the SP_MD one.
        for (int d = 0; d < dates.length(); d++) {
            String date = dates.getJSONObject(d).getString("Date");
            JSONObject windows = post(tripType == 1 ? "Send_All_SP_SD_Available_Windows" : "Send_All_SP_MD_and_MP_SD_Available_Windows",
                    "PriceQuoteID", id, "Schedule_Date", date);
            JSONArray data = windows.getJSONArray("Data");
            for (int w = 0; w < data.length(); w++) {
                JSONObject window = data.getJSONObject(w);
                if (window.getBoolean("Slot_Available")) {
                    // The cash price comes from the quote's non-split cash pricing, not from the
                    // window, so it is the same whichever slot is chosen.
                    return new String[] {id, date, windows.getString("UserSlotRequestID"), window.getString("WindowID"),
                            window.getString("Start_at") + "-" + window.getString("End_at"),
                            quote.getJSONObject("Cash_Pricing_Information").getJSONObject("Schedule_Pricing_Information")
                                    .getJSONObject("Non_Split_Pricing_Information").getString("Final_Delivery_Price")};
                }
            }
        }
        // Reached when the quote lists no dates or none of them has an available window.
        throw new AssertionError("no open slot");
    }

    private static WindowsSlotPojo window(String[] slot) {
        WindowsSlotPojo window = new WindowsSlotPojo();
        window.setUserSlotRequestID(slot[2]);
        window.setWindowID(slot[3]);
        // slot[4] holds start and end joined by "-"; splitting on "-" gives start at [0] and end
        // at [1].
        window.setStart_at(slot[4].split("-")[0]);
        window.setEnd_at(slot[4].split("-")[1]);
        return window;
    }

    private static AddressPojo address(String text, String lat, String lng) {
        AddressPojo address = new AddressPojo();
        address.setAddress(text);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /** Posts a form to the backend stand-in with the signed-in user's credentials; returns the extras of its success. */
    private JSONObject post(String name, String... keysAndValues) throws Exception {
        Allsharedpreference prefs = new Allsharedpreference(RuntimeEnvironment.getApplication());
        // The saved ApiKey, USERID and SessionID lead every form, so each request is made as the
        // signed-in user.
        List<String> form = new ArrayList<>(Arrays.asList("ApiKey", prefs.getShared_String("API_KEY"),
                "USERID", prefs.getShared_String("USERID"), "SessionID", prefs.getShared_String("SessionID")));
        form.addAll(Arrays.asList(keysAndValues));
        StringBuilder body = new StringBuilder();
        // Entries are taken as key, value pairs and URL-encoded in UTF-8, so "a b,c" goes as
        // "a+b%2Cc". An odd-length list makes get(i + 1) throw on the last key.
        for (int i = 0; i < form.size(); i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form.get(i), "UTF-8")).append('=')
                    .append(URLEncoder.encode(form.get(i + 1), "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app/" + name).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, failing the test. Otherwise the body must
        // be JSON whose success flag is true, and only its extras object is returned.
        try (InputStream in = http.getInputStream()) {
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(name + ": " + answer, answer.getBoolean("success"));
            return answer.getJSONObject("extras");
        }
    }

    @Test
    public void theDashboardsLedgerTabsAndTheBareScreensOpen() {
        String phone = newPhone();
        Store store = server.store();
        // Marking basic info, purpose and referral as done means logIn is expected to lead to the
        // trader home screen.
        synchronized (store) {
            Store.User user = store.findOrCreateUser(phone);
            user.basicInfo = true;
            user.purposeAvailable = true;
            user.referralSubmitted = true;
        }
        // The value logIn returns is the intent the home screen is started from.
        TraderBottomNavigationView home = start(TraderBottomNavigationView.class, logIn(phone, TraderBottomNavigationView.class));
        TraderDashboardFragment dashboard = new TraderDashboardFragment();
        // commitNow puts the dashboard in the home frame synchronously, so its view can be read at
        // once.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, dashboard).commitNow();
        View page = dashboard.getView();
        page.findViewById(R.id.txtLedger).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutLedger).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layoutAccounts).getVisibility());
        RecyclerView ledger = page.findViewById(R.id.recyclerView);
        // More than two rows are waited for so that row 2 exists. Row 0 is a credit and row 2 a
        // debit.
        waitFor("the ledger", () -> ledger.getChildCount() > 2);
        assertEquals("02 Dec 2018", text(ledger.getChildAt(0), R.id.txtTransactionDate));
        assertEquals("+ 500", text(ledger.getChildAt(0), R.id.txtTransactionAmount));
        assertEquals("- 7000", text(ledger.getChildAt(2), R.id.txtTransactionAmount));
        // Back on the dashboard from the back stack, the ledger lists each row once.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new Fragment()).addToBackStack(null).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        home.getSupportFragmentManager().popBackStackImmediate();
        page = dashboard.getView();
        // After the recreation the adapter must hold 9 entries.
        assertEquals(9, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        page.findViewById(R.id.txtAccounts).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutAccounts).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layoutLedger).getVisibility());
        TextView orders = page.findViewById(R.id.txtOrders);
        orders.performClick();
        // Tapping Orders tints its label with colorAccent while the accounts layout stays visible.
        assertEquals(home.getResources().getColor(R.color.colorAccent), orders.getCurrentTextColor());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutAccounts).getVisibility());

        // A host started without extras checks that this summary fragment inflates with no order
        // details given.
        AddOrderDetailsActivity host = start(AddOrderDetailsActivity.class, new Intent());
        SendPackageOrderSummaryFragment summary = new SendPackageOrderSummaryFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_order_details, summary).commitNow();
        // The bottom sheet's first child is expected to be a TextView with this title. firstText
        // applies the same check to the two bare screens below.
        assertEquals("Order summary", ((TextView) ((ViewGroup) summary.getView().findViewById(R.id.bottom_sheet_order_summery)).getChildAt(0)).getText().toString());
        assertEquals("Add address", firstText(start(AddAddressFromMapActivity.class, new Intent())));
        assertEquals("Payment", firstText(start(RazorPaymentActivity.class, new Intent())));
    }

    /** The text of the first view of a screen's layout. */
    private static String firstText(Activity screen) {
        // Takes the first child of the content frame, which is the inflated layout root, then
        // casts that root's first child to TextView; any other view type throws
        // ClassCastException.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }

    /** The phone's contacts: contact n has the number +91 98450 0000n. */
    public static class PhoneBook extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A phone-number query answers one row whose number ends with args[0], the contact id
            // the screen passes. With null or empty args this throws.
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor rows = new MatrixCursor(new String[] {Phone.NUMBER});
                rows.addRow(new Object[] {"+91 98450 0000" + args[0]});
                return rows;
            }
            // Any other URI, such as the picked contact's, gets one row whose id and name come
            // from the URI's last segment, with the phone flag set to "1".
            MatrixCursor rows = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            rows.addRow(new Object[] {uri.getLastPathSegment(), "1", "Contact " + uri.getLastPathSegment()});
            return rows;
        }
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, so a matching id anywhere in the window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view) {
        // Casts directly; a null view or one that is not a TextView throws.
        return ((TextView) view).getText().toString();
    }

    private static String text(View root, int id) {
        // A missing view reads as the empty string, so waits and assertions compare against ""
        // instead of throwing.
        TextView view = root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
