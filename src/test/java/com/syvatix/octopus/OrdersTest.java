/*
 * Robolectric tests of the order screens (history, the current-order card, order details, proof of
 * delivery, cancel, tracking, reorder and pay again), run against an in-process server whose store
 * and clock the tests drive. Each test logs in a fresh user and places orders itself over HTTP
 * with the same form fields the booking screens send: quote, then driver request, then the
 * driver's accept time, then order creation. It then moves the server clock until an order reaches
 * the wanted status. Only then does it start the activities and poll until their network-filled
 * views show the expected values. The store, the credentials saved in shared preferences and the
 * main looper are shared across all of these steps.
 */
package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.syvatix.octopus.activities.TrackOrderStatusActivity;
import com.syvatix.octopus.activities.trader.AddOrderDetailsActivity;
import com.syvatix.octopus.activities.trader.SingleOrderSummeryActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.activities.users.DeliveryProofImageActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.OrdersCompleteDetailsActivity;
import com.syvatix.octopus.activities.users.OrdersHistoryActivity;
import com.syvatix.octopus.pojos.DeliveryProofImagePojo;
import com.syvatix.octopus.pojos.SendPackageOrderPojo;
import com.syvatix.octopus.utils.Allsharedpreference;
import com.syvatix.octopus.utils.Utility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.Store;

/** Issue 10: order history, current order, details and proof of delivery, cancel, track, reorder, pay again. */
public class OrdersTest extends AppTest {

    /** Earlier trips (of any test) end and held drivers are let go, so each test finds its drivers free. */
    @Before
    public void freeDrivers() {
        // A zero-second step lets the store run its time-based updates at the current instant
        // before availability is read. Then ten-minute steps follow, at most 1000 of them (about a
        // week of server time), until every driver is available. Running out of steps does not
        // fail the test.
        server.store().advanceSeconds(0);
        for (int i = 0; i < 1000 && !server.store().drivers().stream().allMatch(d -> d.available); i++) {
            server.store().advanceMinutes(10);
        }
    }

    /**
     * Checks the history's two tabs and the Pay button, which rebooks an upcoming order through
     * the booking form.
     */
    @Test
    public void historyListsUpcomingAndPastOrdersAndPayReopensTheFormUpToItsSummary() {
        // The home intent is kept and started only after both orders exist, so the screens load
        // them on their first fetch.
        Intent start = logInNewUser();
        // Order type 2 is online payment and collection 1 is at pickup. This order runs to
        // completion and lands in the Past tab.
        Store.Order past = place(2, 1, "Indiranagar");
        advanceUntil(() -> past.completedAt != null);
        Store.Order due = place(2, 1, "Jayanagar");
        // Stopping at ST_REACHED_PICKUP keeps this order upcoming, so it is the only row in the
        // upcoming list.
        advanceUntil(() -> due.status == Store.ST_REACHED_PICKUP);
        TraderBottomNavigationView home = start(TraderBottomNavigationView.class, start);

        tap(home, R.id.imgOrderHistory);
        // nextStarted gives the intent the tap launched, and start runs that activity so its views
        // can be read.
        OrdersHistoryActivity history = start(OrdersHistoryActivity.class, nextStarted(home, OrdersHistoryActivity.class));
        View upcoming = row(history.findViewById(R.id.recycler_view), 0);
        assertEquals(due.number, text(upcoming, R.id.txtOrderId));
        assertEquals("Rs. " + money(due.totalPrice), text(upcoming, R.id.txtOrderTotalPrice));
        assertEquals("Reached at pickup", text(upcoming, R.id.txtOrderStatus));
        // This payment label is what the upcoming list shows for an order placed with order type
        // 2.
        assertEquals("Online @ RazorPay", text(upcoming, R.id.txtPaymentType));

        // The tab switch is a plain click, with no one-second wait, because history has not been
        // tapped before.
        click(history, R.id.txtPast);
        View done = row(history.findViewById(R.id.recyclerViewPast), 0);
        assertEquals(past.number, text(done, R.id.txtOrderId));
        assertEquals("Rs. " + money(past.totalPrice), text(done, R.id.txtOrderTotalPrice));
        assertEquals("Order Dropped", text(done, R.id.txtOrderStatus));

        // Profile opens the same screen.
        tap(home, R.id.navigation_profile);
        // Only the target of the launched intent is checked; the second history screen is never
        // started.
        tap(home, R.id.layoutOrdersHistory);
        nextStarted(home, OrdersHistoryActivity.class);

        // Pay: the form opens filled from the order and goes on to a summary with a new driver.
        upcoming.findViewById(R.id.btnPay).performClick();
        Intent pay = nextStarted(history, AddOrderDetailsActivity.class);
        // Pay sends Indicator 2, while Reorder from past details sends 1 (see the reorder test).
        assertEquals(2, pay.getIntExtra("Indicator", 0));
        AddOrderDetailsActivity form = start(AddOrderDetailsActivity.class, pay);
        assertEquals(due.subOrders.get(0).pickup.address, text(form, R.id.txtPickUpLocation));
        assertEquals(due.subOrders.get(0).drop.address, text(form, R.id.txtAddDropLocation));
        tap(form, R.id.buttonGetPricingDetails);
        // The pricing section becomes visible only once the server's quote has come back.
        waitFor("the price", () -> form.findViewById(R.id.layoutPricingDetails).getVisibility() == View.VISIBLE);
        tap(form, R.id.txtOnline);
        tap(form, R.id.buttonRequest);
        // The form keeps the request id in shared preferences once the driver-request call
        // answers. An empty id means the answer has not arrived yet.
        waitFor("the driver request", () -> !new Allsharedpreference(form).getInstantOrderRequestID().isEmpty());
        // Moving the server clock by the accept time lets a driver accept, which the form must
        // notice before it moves to the summary.
        server.store().advanceSeconds(server.store().driverAcceptSeconds);
        // The form reaches the summary through delayed steps on the main looper, so the looper's
        // clock has to run while waiting.
        SendPackageOrderPojo booking = (SendPackageOrderPojo) nextStartedWhileTimePasses(form, SingleOrderSummeryActivity.class)
                .getSerializableExtra("OrderDetails");
        // Payment type 1 is what the summary carries after the online option was picked.
        assertEquals(1, booking.getPaymentType());
        assertEquals(due.subOrders.get(0).drop.address, booking.getDropAddressPojo().getAddress());
    }

    /**
     * Checks the in-progress card on home and that it opens the full details.
     */
    @Test
    public void homeShowsTheOrderUnderWayWithItsDriverAndOpensItsDetails() {
        Intent start = logInNewUser();
        Store.Order order = place(2, 1, "Koramangala");
        TraderBottomNavigationView home = start(TraderBottomNavigationView.class, start);
        // The card is hidden until home's request for the current order answers.
        waitFor("the card", () -> home.findViewById(R.id.layoutViewOrderDetails).getVisibility() == View.VISIBLE);
        assertEquals(server.store().driver(order.driverIds.get(0)).name, text(home, R.id.txtDriverName));
        // SPSD is the order-type label shown for a one-drop order, and Pickup Now for service type
        // 1.
        assertEquals("SPSD", text(home, R.id.txtOrderType));
        assertEquals("Pickup Now", text(home, R.id.txtServiceType));
        assertEquals("Online", text(home, R.id.txtPaymentType));

        tap(home, R.id.layoutViewOrderDetails);
        Intent open = nextStarted(home, OrdersCompleteDetailsActivity.class);
        // The home card opens details with Indicator 1, while the Past tab opens them with 2 (see
        // openPast).
        assertEquals(1, open.getIntExtra("Indicator", 0));
        OrdersCompleteDetailsActivity details = start(OrdersCompleteDetailsActivity.class, open);
        // The order has not been moved on since it was placed, so its status is still the first
        // one.
        waitFor("the status", () -> text(details, R.id.txtMainOrderStatus).equals("Trip Initiated"));
        assertEquals(order.number, text(details, R.id.txtOrderId));
    }

    /**
     * Checks a two-drop cash order's details, its invoices and its three proof-of-delivery
     * galleries.
     */
    @Test
    public void detailsShowSubOrdersFareInvoicesDriversAndTheProofOfDelivery() {
        logInNewUser();
        // Order type 1 is cash and collection 2 is at drop. Two drop places make a
        // multiple-delivery trip with two sub-orders.
        Store.Order order = place(1, 2, "Indiranagar", "Koramangala");
        advanceUntil(() -> order.completedAt != null);
        OrdersCompleteDetailsActivity details = openPast();
        assertEquals(server.store().driver(order.driverIds.get(0)).name,
                text(row(details.findViewById(R.id.recyclerViewLogs), 0), R.id.txtDriverName));
        assertEquals(order.number, text(details, R.id.txtOrderId));
        assertEquals("Rs. " + money(order.totalPrice), text(details, R.id.txtOrderTotalFare));
        assertEquals("Cash @ Drop", text(details, R.id.txtPaymentType));
        // Sub-order rows are expected in the same order as the store's sub-orders list.
        for (int i = 0; i < 2; i++) {
            View part = row(details.findViewById(R.id.recyclerViewMultipleOrderDetails), i);
            assertEquals(order.subOrders.get(i).number, text(part, R.id.txtOrderId));
            assertEquals(order.subOrders.get(i).drop.address, text(part, R.id.txtStatusDescription));
        }
        // The Invoice tab: one invoice a drop, as the cash is collected at each drop.
        click(details, R.id.txtInvoice);
        for (int i = 0; i < 2; i++) {
            View invoice = row(details.findViewById(R.id.recyclerViewInvoice), i);
            assertEquals("Rs. " + money(order.subOrders.get(i).price), text(invoice, R.id.txtPrice));
            assertEquals(order.subOrders.get(i).drop.name, text(invoice, R.id.txtPickupContact));
        }
        // The help tab is only clicked; passing means it opens without throwing.
        click(details, R.id.txtHelp);

        // Proof of delivery: the pickup photo, each drop's photo and each receiver's signature.
        click(details, R.id.proofOfDeliveryCardView);
        Store.SubOrder first = order.subOrders.get(0);
        Store.SubOrder second = order.subOrders.get(1);
        // Three parallel tables indexed by k: the layout to click, then the intent extra key and
        // screen title, then the image ids expected. A single pickup gives one pickup photo, and
        // each of the two drops gives one photo and one signature.
        int[] layouts = {R.id.pickupLayout, R.id.dropImageLayout, R.id.dropSignatureLayout};
        String[][] kinds = {{"PickImages", "Pick Up Image"}, {"DropImages", "Drop Image"}, {"Signatures", "Drop Signature"}};
        String[][] images = {{first.pickupImageId}, {first.dropImageId, second.dropImageId},
                {first.signatureImageId, second.signatureImageId}};
        for (int k = 0; k < 3; k++) {
            click(details, layouts[k]);
            DeliveryProofImageActivity proof = start(DeliveryProofImageActivity.class, nextStarted(details, DeliveryProofImageActivity.class));
            assertEquals(kinds[k][1], text(proof, R.id.txtImageName));
            List<?> shown = (List<?>) proof.getIntent().getSerializableExtra(kinds[k][0]);
            assertEquals(images[k].length, shown.size());
            for (int j = 0; j < images[k].length; j++) {
                String url = ((DeliveryProofImagePojo) shown.get(j)).getImageUrl();
                // The image id must appear as a whole path segment followed by a query string.
                // This keeps one id from matching inside another.
                assertTrue(url, url.contains("/" + images[k][j] + "?"));
                // Row titles are numbered from 1, so the second drop photo reads "Drop Image - 2".
                assertEquals(kinds[k][1] + " - " + (j + 1), text(row(proof.findViewById(R.id.imagesRecyclerView), j), R.id.txtName));
            }
        }
    }

    /**
     * Cancels an upcoming order with a chosen reason, then checks that a picked-up order offers no
     * cancel.
     */
    @Test
    public void anOrderIsCancelledWithTheChosenReasonAndOneAlreadyPickedUpHasNoCancelButton() {
        logInNewUser();
        Store.Order order = place(2, 1, "Jayanagar");
        OrdersHistoryActivity history = start(OrdersHistoryActivity.class, new Intent());
        OrdersCompleteDetailsActivity details = start(OrdersCompleteDetailsActivity.class,
                openRow(history, history.findViewById(R.id.recycler_view), 0));
        waitFor("the cancel button", () -> details.findViewById(R.id.buttonCancelOrder).getVisibility() == View.VISIBLE);
        click(details, R.id.buttonCancelOrder);
        // The reasons list is an AlertDialog, and the wait ends once it is the newest dialog.
        waitFor("the reasons", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.recycler_view);
        // The second reason is picked, so a default first choice could not pass by accident.
        Store.CancelReason reason = server.store().cancelReasons().get(1);
        assertEquals(server.store().cancelReasons().size(), list.getAdapter().getItemCount());
        assertEquals(reason.title, text(row(list, 1), R.id.txtReasonTitle));
        row(list, 1).findViewById(R.id.checkBox).performClick();
        // Idling lets the checkbox click be handled before Submit reads the selection.
        shadowOf(Looper.getMainLooper()).idle();
        // Submit opens a confirmation AlertDialog, and its negative button is the one that goes
        // ahead with the cancel.
        reasons.findViewById(R.id.buttonSubmit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the cancel", details::isFinishing);
        assertEquals("Order is Cancelled", ShadowToast.getTextOfLatestToast());
        // The order object is the store's own, so its status and reason show what the server
        // recorded.
        assertEquals(Store.ST_CANCELLED, order.status);
        assertEquals(reason.id, order.cancelReasonId);
        // The app sends this fixed comment with the cancel; the test never typed it.
        assertEquals("Not interested on the schedule time", order.cancelComments);
        OrdersHistoryActivity again = start(OrdersHistoryActivity.class, new Intent());
        click(again, R.id.txtPast);
        assertEquals("Order Cancelled", text(row(again.findViewById(R.id.recyclerViewPast), 0), R.id.txtOrderStatus));

        // The cancelled order is no longer upcoming, so this new order is row 0 of the upcoming
        // list.
        Store.Order picked = place(2, 1, "Jayanagar");
        advanceUntil(() -> picked.status == Store.ST_DROP_STARTED);
        OrdersHistoryActivity later = start(OrdersHistoryActivity.class, new Intent());
        OrdersCompleteDetailsActivity pickedUp = start(OrdersCompleteDetailsActivity.class,
                openRow(later, later.findViewById(R.id.recycler_view), 0));
        // Waiting for the loaded status first matters because the button could be GONE before the
        // answer as well as after it.
        waitFor("the details", () -> text(pickedUp, R.id.txtMainOrderStatus).equals("Drop Start"));
        assertEquals(View.GONE, pickedUp.findViewById(R.id.buttonCancelOrder).getVisibility());
    }

    /**
     * Checks the tracking map, its route figures, the live driver marker, the call to the drop
     * contact, and cleanup when the screen is left early.
     */
    @Test
    public void trackingShowsTheRouteAndFiguresMovesTheDriverAndCalls() throws InterruptedException {
        Intent start = logInNewUser();
        Store.Order order = place(2, 1, "Indiranagar");
        // At the pickup the driver stands still, so the figures hold while the screen fetches them.
        advanceUntil(() -> order.status == Store.ST_REACHED_PICKUP);
        TraderBottomNavigationView home = start(TraderBottomNavigationView.class, start);
        waitFor("the card", () -> home.findViewById(R.id.layoutViewOrderDetails).getVisibility() == View.VISIBLE);
        tap(home, R.id.layoutViewOrderDetails);
        OrdersCompleteDetailsActivity details = start(OrdersCompleteDetailsActivity.class,
                nextStarted(home, OrdersCompleteDetailsActivity.class));
        // The button in the driver log row opens tracking for that driver.
        row(details.findViewById(R.id.recyclerViewLogs), 0).findViewById(R.id.buttonRateDriver).performClick();
        Intent open = nextStarted(details, TrackOrderStatusActivity.class);
        assertEquals(order.driverIds.get(0), open.getStringExtra("DriverID"));
        // The screen fetches its own figures between these two requests. What it shows must match
        // one of them, as the driver stands still at the pickup.
        JSONObject before = post("Track_Main_Order", "MainOrderID", order.id, "DriverID", order.driverIds.get(0));
        TrackOrderStatusActivity track = start(TrackOrderStatusActivity.class, open);
        GoogleMap map = map(track);
        // Three markers means the driver, pickup and drop are all drawn, at indexes 0, 1 and 2.
        waitFor("the route", () -> map.getMarkers().size() == 3);
        JSONObject after = post("Track_Main_Order", "MainOrderID", order.id, "DriverID", order.driverIds.get(0));
        Store.SubOrder sub = order.subOrders.get(0);
        assertEquals(new LatLng(sub.pickup.latValue(), sub.pickup.lngValue()), map.getMarkers().get(1).getPosition());
        assertEquals("PickUp", map.getMarkers().get(1).getTitle());
        assertEquals(new LatLng(sub.drop.latValue(), sub.drop.lngValue()), map.getMarkers().get(2).getPosition());
        assertEquals("Drop", map.getMarkers().get(2).getTitle());
        assertEquals(1, map.getPolylines().size());
        assertTrue(text(track, R.id.txtDistance), figures(before, after, "Total_Distance").contains(text(track, R.id.txtDistance)));
        assertTrue(text(track, R.id.txtTime), figures(before, after, "Total_Duration_Minutes").contains(text(track, R.id.txtTime)));

        // The driver sets off to the drop: the server publishes where he is, and the marker follows.
        Marker driver = map.getMarkers().get(0);
        LatLng from = driver.getPosition();
        // At this status the driver's marker starts exactly at the pickup.
        assertEquals(map.getMarkers().get(1).getPosition(), from);
        // Four minutes of server time moves the driver on towards the drop.
        server.store().advanceMinutes(4);
        waitFor("the driver to move", () -> {
            // Each poll runs 200 ms of main-looper time so the posted position update reaches the
            // marker.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !driver.getPosition().equals(from);
        });

        click(track, R.id.imgCall);
        // Calling first asks for CALL_PHONE, and the grant is then handed back by hand.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(track).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        track.onRequestPermissionsResult(shadowOf(track).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the drop contact of the first sub-order.
        assertEquals("tel:" + sub.drop.phone, call.getDataString());

        // Left before its map has loaded: nothing is drawn on the missing map, and its PubNub client ends.
        long clients = pubNubClients();
        ActivityController<TrackOrderStatusActivity> left = Robolectric.buildActivity(TrackOrderStatusActivity.class, open)
                .create().start().resume();
        assertEquals(clients + 1, pubNubClients());
        // A real second passes while the main looper is not idled, so the map's ready callback has
        // not run when the screen is closed.
        Thread.sleep(1000);
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Thirty-one seconds of looper time runs any delayed callbacks left by the closed screen.
        // The real sleep then gives background threads time to act.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("its PubNub client to end", () -> pubNubClients() == clients);
    }

    /**
     * Reorders a completed order from its details and checks the form's fresh cash price.
     */
    @Test
    public void aPastOrderIsReorderedThroughAPrefilledFormAndPricedAgain() {
        logInNewUser();
        Store.Order past = place(2, 1, "Malleshwaram");
        advanceUntil(() -> past.completedAt != null);
        OrdersCompleteDetailsActivity details = openPast();
        waitFor("the reorder button", () -> details.findViewById(R.id.buttonReorder).getVisibility() == View.VISIBLE);
        click(details, R.id.buttonReorder);
        Intent reorder = nextStarted(details, AddOrderDetailsActivity.class);
        // Reorder sends Indicator 1, unlike Pay in the history list, which sends 2.
        assertEquals(1, reorder.getIntExtra("Indicator", 0));
        AddOrderDetailsActivity form = start(AddOrderDetailsActivity.class, reorder);
        Store.SubOrder sub = past.subOrders.get(0);
        assertEquals(sub.pickup.address, text(form, R.id.txtPickUpLocation));
        assertEquals(sub.drop.address, text(form, R.id.txtAddDropLocation));
        assertEquals(sub.itemName, text(form, R.id.txtMaterialType));
        tap(form, R.id.buttonGetPricingDetails);
        waitFor("the price", () -> form.findViewById(R.id.layoutPricingDetails).getVisibility() == View.VISIBLE);
        // A non-bike quote for the same drop gives the cash, non-split figures the form should
        // show.
        JSONObject cash = quote(false, "Malleshwaram").optJSONObject("Cash_Pricing_Information")
                .optJSONObject("Instant_Pricing_Information").optJSONObject("Non_Split_Pricing_Information");
        // The shown price is the final price less the operation amount. For example, 150.00 and
        // 10.00 give "Rs. 140.00".
        assertEquals("Rs. " + money(cash.optDouble("Final_Delivery_Price") - cash.optDouble("Operation_Amount")),
                text(form, R.id.txtInstantPrice));
    }

    /**
     * Checks that a late cancel is refused with the server's reason, and that an ended session
     * sends each order screen to login.
     */
    @Test
    public void anEndedSessionLeadsToLoginAndACancelTooLateIsRefused() {
        logInNewUser();
        Store.Order order = place(2, 1, "Koramangala");
        OrdersHistoryActivity history = start(OrdersHistoryActivity.class, new Intent());
        OrdersCompleteDetailsActivity details = start(OrdersCompleteDetailsActivity.class,
                openRow(history, history.findViewById(R.id.recycler_view), 0));
        // The details load while the order is still cancellable; the server moves it on only
        // afterwards.
        waitFor("the cancel button", () -> details.findViewById(R.id.buttonCancelOrder).getVisibility() == View.VISIBLE);
        // Picked up meanwhile: the server refuses and says why.
        advanceUntil(() -> order.status == Store.ST_DROP_STARTED);
        click(details, R.id.buttonCancelOrder);
        waitFor("the reasons", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Submit is pressed without choosing a reason, because the refusal comes from the order's
        // status.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSubmit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The server's refusal appears as a MaterialDialog, not an AlertDialog.
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("This order can no longer be cancelled",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals(Store.ST_DROP_STARTED, order.status);

        // Ending the session id saved at login makes the server reject the next request from both
        // screens.
        server.store().endSession(new Allsharedpreference(RuntimeEnvironment.getApplication()).getShared_String("SessionID"));
        // Both screens fetch on start. Each must open login, show the toast and finish.
        for (Activity screen : new Activity[] {start(OrdersHistoryActivity.class, new Intent()),
                start(OrdersCompleteDetailsActivity.class, details.getIntent())}) {
            nextStarted(screen, LoginScreenActivity.class);
            assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
        // The history left before the server answered: the closed screen does nothing with the answer.
        synchronized (server.store()) {
            // The whole lifecycle runs while the test holds the store's monitor, and the answer is
            // handled after the screen is destroyed.
            Robolectric.buildActivity(OrdersHistoryActivity.class, new Intent()).setup().pause().stop().destroy();
        }
        // The test passes if the late answer's 1.5 seconds of real time go by without an
        // exception.
        long until = System.currentTimeMillis() + 1500;
        waitFor("the late answer", () -> System.currentTimeMillis() > until);
    }

    /**
     * Checks that leaving and coming back before the first answer does not list an upcoming order
     * twice.
     */
    @Test
    public void upcomingOrdersShowOnceWhenTheScreenComesBackBeforeTheirAnswer() {
        logInNewUser();
        Store.Order order = place(2, 1, "Jayanagar");
        ActivityController<OrdersHistoryActivity> history;
        // A quick trip to another screen and back before the server answers.
        synchronized (server.store()) {
            // Setup fetches once and resume fetches again, all while the store's monitor is held.
            // Both answers therefore arrive after the screen is back.
            history = Robolectric.buildActivity(OrdersHistoryActivity.class, new Intent()).setup();
            history.pause().stop().restart().start().resume();
        }
        RecyclerView list = history.get().findViewById(R.id.recycler_view);
        assertEquals(order.number, text(row(list, 0), R.id.txtOrderId));
        long until = System.currentTimeMillis() + 1500;
        waitFor("both answers", () -> System.currentTimeMillis() > until);
        // Even after both answers, the list holds one row, not two.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- fixture

    /** A new user with a finished sign-up, logged in through the login screen; the intent of home. */
    private Intent logInNewUser() {
        // A fresh phone number gives each test its own user and its own orders.
        String phone = newPhone();
        Store.User user = server.store().findOrCreateUser(phone);
        // The user's fields are set under the store's monitor, as the server reads them from its
        // own threads.
        synchronized (server.store()) {
            user.name = "Kavya Rao";
            // These flags mark sign-up as finished, so login goes straight to the home screen.
            user.basicInfo = true;
            user.purposeAvailable = true;
            user.referralSubmitted = true;
        }
        return logIn(phone, TraderBottomNavigationView.class);
    }

    /** The details of the newest past order, opened from the history's Past tab. */
    private static OrdersCompleteDetailsActivity openPast() {
        OrdersHistoryActivity history = start(OrdersHistoryActivity.class, new Intent());
        click(history, R.id.txtPast);
        Intent open = openRow(history, history.findViewById(R.id.recyclerViewPast), 0);
        // The Past tab opens details with Indicator 2.
        assertEquals(2, open.getIntExtra("Indicator", 0));
        return start(OrdersCompleteDetailsActivity.class, open);
    }

    /** Taps row i of an order list; the intent of the details it opens. */
    private static Intent openRow(Activity history, RecyclerView list, int i) {
        // The card inside the row is the view that handles the click, not the row itself.
        row(list, i).findViewById(R.id.cardViewOne).performClick();
        return nextStarted(history, OrdersCompleteDetailsActivity.class);
    }

    /** The map of the screen's map fragment. */
    private static GoogleMap map(AppCompatActivity activity) {
        // A one-element array lets the async callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    /** The PubNub clients running (each has one consumer thread). */
    private static long pubNubClients() {
        // Only live threads with exactly this name are counted, so clients that have shut down
        // drop out of the count.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().equals("Subscription Manager Consumer Thread")).count();
    }

    /** A tracking figure as the screen shows it, from either of two answers of the server. */
    private static List<String> figures(JSONObject before, JSONObject after, String name) {
        List<String> out = new java.util.ArrayList<>();
        for (JSONObject answer : new JSONObject[] {before, after}) {
            JSONObject eta = answer.optJSONObject("Data").optJSONObject("ETA_DETAILS");
            // Distance uses two decimals plus " Kms", so 3.456 becomes "3.46 Kms" in the default
            // locale. Durations over 60 minutes go through Utility.convertToHours, and 45 becomes
            // "45 Minutes"; exactly 60 stays in minutes.
            out.add(name.equals("Total_Distance") ? String.format("%.2f", eta.optDouble(name)) + " Kms"
                    : eta.optInt(name) > 60 ? Utility.convertToHours(eta.optInt(name)) : eta.optInt(name) + " Minutes");
        }
        return out;
    }

    /**
     * Places an instant order from MG Road as the booking screens do (pricing, driver request,
     * order creation), with the logged-in user's credentials: one package per drop place, 2 kg each,
     * Order_Type 2 (online) or 1 (cash, collected at collection 1 pickup / 2 drop).
     */
    private Store.Order place(int orderType, int collection, String... drops) {
        Store store = server.store();
        // Placed orders are always priced for a two-wheeler pickup.
        JSONObject quote = quote(true, drops);
        String quoteId = quote.optString("PriceQuoteID");
        // The online price sits one level higher than the cash price, which is split into
        // non-split and split variants.
        String price = orderType == 2
                ? quote.optJSONObject("Online_Pricing_Information").optJSONObject("Instant_Pricing_Information").optString("Final_Delivery_Price")
                : quote.optJSONObject("Cash_Pricing_Information").optJSONObject("Instant_Pricing_Information")
                .optJSONObject("Non_Split_Pricing_Information").optString("Final_Delivery_Price");
        // The request id links order creation to the driver who accepts this request.
        String requestId = post("Instant_Order_Send_Driver_Request", "PriceQuoteID", quoteId, "Customer_Selected_Price", price,
                "Order_Type", "" + orderType).optString("InstantOrderRequestID");
        // Without the accept time the request would have no driver when the order is created.
        store.advanceSeconds(store.driverAcceptSeconds);
        // Service type 1 is instant pickup, and the returned id is looked up in the store.
        String id = post("Common_Order_Creation", "PriceQuoteID", quoteId, "Service_Type", "1", "Order_Type", "" + orderType,
                "Collection_Type", "" + collection, "InstantOrderRequestID", requestId).optString("MainOrderID");
        // The store's live order object is returned, so later reads see its status change as the
        // clock moves.
        return store.order(id);
    }

    /** The pricing call's answer for 2 kg of papers from MG Road to each drop place, as the forms send it. */
    private JSONObject quote(boolean bike, String... drops) {
        Store store = server.store();
        Store.Item item = store.categories().get(0).items.get(0);
        // Sub-trip type is 1 for one drop and 2 for more. For example, two drop places send "2".
        String[] form = {"Sub_Trip_Type", drops.length == 1 ? "1" : "2", "Whether_2_Wheeler_Pickup", "" + bike};
        for (int i = 0; i < drops.length; i++) {
            // The pickup is always the first match for the same search, so every sub-order shares
            // one pickup.
            Store.Place from = store.searchPlaces("MG Road").get(0);
            Store.Place to = store.searchPlaces(drops[i]).get(0);
            // Keys are indexed per drop, for example Pricing_Module_Array[1][dlat] for the second
            // drop.
            String p = "Pricing_Module_Array[" + i + "]";
            // The drop phone ends in the drop's index, so each drop gets its own number while
            // there are fewer than ten drops.
            form = concat(form, p + "[Package_Volume_Weight]", "2", p + "[CategoryID]", item.categoryId, p + "[ItemID]", item.id,
                    p + "[pName]", "Kavya Rao", p + "[pPhoneNumber]", "9811100001", p + "[pAddress]", from.address,
                    p + "[pLandmark]", "", p + "[plat]", "" + from.lat, p + "[plng]", "" + from.lng,
                    p + "[dName]", "Drop " + (i + 1), p + "[dPhoneNumber]", "981110010" + i, p + "[dAddress]", to.address,
                    p + "[dLandmark]", "", p + "[dlat]", "" + to.lat, p + "[dlng]", "" + to.lng);
        }
        return post("Common_Single_Pickup_Multiple_Delivery_and_Multiple_Pickup_Single_Delivery_Pricing", form);
    }

    /** The extras of a POST to the stand-in with the logged-in user's credentials; fails on an error answer. */
    private static JSONObject post(String endpoint, String... form) {
        Allsharedpreference prefs = new Allsharedpreference(RuntimeEnvironment.getApplication());
        // The credentials come from the preferences saved at login, so post works only after
        // logIn.
        form = concat(form, "ApiKey", prefs.getShared_String("API_KEY"), "USERID", prefs.getShared_String("USERID"),
                "SessionID", prefs.getShared_String("SessionID"));
        StringBuilder body = new StringBuilder();
        try {
            // The form is read as key, value pairs. Each part is URL-encoded and the pairs are
            // joined with "&".
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            // The base URL comes from the app's own resource, so the test reaches the same server
            // as the screens.
            URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "/app/" + endpoint);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // A false success flag fails the test, and the message carries the whole answer.
                assertTrue(endpoint + ": " + answer, answer.getBoolean("success"));
                return answer.getJSONObject("extras");
            }
        } catch (IOException | org.json.JSONException e) {
            // Network and JSON errors become AssertionErrors, so they fail the test without
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static String[] concat(String[] a, String... b) {
        // The result is a followed by b, and neither input array is changed.
        String[] out = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Moves the server's clock on in small steps until the condition holds. */
    private void advanceUntil(BooleanSupplier condition) {
        // The clock moves in 20-second steps, at most 1000 of them (about 5.5 hours of server
        // time), before the final assertion fails.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            server.store().advanceSeconds(20);
        }
        assertTrue("the server's orders did not get there", condition.getAsBoolean());
    }

    /** Like nextStarted, letting the main looper's clock run (count-downs, delayed steps). */
    private static Intent nextStartedWhileTimePasses(Activity from, Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            // Each poll runs 500 ms of looper time, so countdowns and delayed posts move forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The started intent is read and saved in one step, since reading it removes it from
            // the queue.
            return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        // The launched intent must target the expected activity class.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Clicks after a second has passed, as these screens ignore taps closer than that. */
    private static void tap(Activity activity, int id) {
        // 1001 ms is just past the one-second gap the screens need between taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        click(activity, id);
    }

    /** Row i of a list, once the server's answer has filled it. */
    private static View row(RecyclerView list, int i) {
        // A holder exists only once the list has been laid out, so the count alone is not enough.
        waitFor("row " + i, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > i
                && list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View parent, int id) {
        // The view found must be a TextView, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // The decor view covers the whole window, including views outside the content layout.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String money(double v) {
        // Locale.ROOT always gives a '.' decimal point, so 1234.5 becomes "1234.50".
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
