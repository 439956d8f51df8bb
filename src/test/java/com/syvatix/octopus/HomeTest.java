package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.syvatix.octopus.activities.trader.HelpWebViewActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.fragment.HelpFragment;
import com.syvatix.octopus.fragment.RatingBottomSheetFragment;
import com.syvatix.octopus.fragment.trader.NewDashboardFragment;
import com.syvatix.octopus.fragment.trader.TraderOrderSelectionFragment;
import com.syvatix.octopus.fragment.users.ProfileFragment;
import com.syvatix.octopus.fragment.users.SpecialOffersFragment;
import com.syvatix.octopus.utils.Allsharedpreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** Home: its tabs, the rating sheet, special offers, help and the analytics dashboard. */
public class HomeTest extends AppTest {

    @Test
    public void eachTabShowsItsScreenAQuickSecondTapIsIgnoredAndBackReturnsToOrders() {
        // After a member logs in, home opens on the orders tab.
        TraderBottomNavigationView home = openHome(member());
        assertTrue(shown(home) instanceof TraderOrderSelectionFragment);
        // Paired with screens by index; ending on the order tab leaves home where it started.
        int[] tabs = {R.id.navigation_offers, R.id.navigation_help, R.id.navigation_profile,
                R.id.navigation_redeem_points, R.id.navigation_order};
        Class<?>[] screens = {SpecialOffersFragment.class, HelpFragment.class, ProfileFragment.class,
                NewDashboardFragment.class, TraderOrderSelectionFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(home, tabs[i]);
            assertEquals(screens[i], shown(home).getClass());
            assertEquals(tabs[i], selected(home));
        }
        // A second tap within a second of the last one is ignored.
        tap(home, R.id.navigation_help);
        // Follows tap at once in looper time, so it falls inside the one-second guard.
        click(home, R.id.navigation_offers);
        idle();
        assertTrue(shown(home) instanceof HelpFragment);
        assertEquals(R.id.navigation_help, selected(home));

        // Back on another tab returns to the order tab; on the order tab it asks before leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        home.onBackPressed();
        idle();
        assertTrue(shown(home) instanceof TraderOrderSelectionFragment);
        assertEquals(R.id.navigation_order, selected(home));
        home.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // On this dialog the positive button keeps the user on home and the negative one finishes
        // it.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
        idle();
        assertFalse(ask.isShowing());
        // The refused exit only closes the dialog.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aDeliveredOrderAsksForARatingAndTheRatingIsSent() {
        Store store = server.store();
        Store.User user = member();
        // Two delivered orders: the sheet asks about the newer one first, and about the older one
        // only once the newer is rated.
        Store.Order older = deliveredOrder(user);
        Store.Order order = deliveredOrder(user);
        // The order's only driver, the store's first, whose row the sheet must list.
        Store.Driver driver = store.driver(order.driverIds.get(0));
        TraderBottomNavigationView home = openHome(user);

        RatingBottomSheetFragment sheet = ratingSheet(home);
        View view = sheet.getView();
        assertEquals(order.number, ((TextView) view.findViewById(R.id.txtOrderId)).getText().toString());
        RecyclerView drivers = view.findViewById(R.id.recyclerViewLogs);
        layOut(drivers);
        // Without layOut the list would have no child rows to count.
        assertEquals(1, drivers.getChildCount());
        assertEquals(driver.name, ((TextView) drivers.getChildAt(0).findViewById(R.id.txtDriverName)).getText().toString());
        // The submit button stays hidden until stars are given.
        assertEquals(View.GONE, view.findViewById(R.id.buttonRating).getVisibility());

        RatingBar stars = view.findViewById(R.id.ratingBar);
        RecyclerView options = view.findViewById(R.id.recycler_viewRatingOptions);
        // The options follow the stars: two give complaints, four give praise.
        stars.setRating(2);
        assertEquals(List.of("Late", "Rude", "Package damaged", "Did not call"), texts(options));
        stars.setRating(4);
        assertEquals(List.of("Polite", "On time", "Handled with care", "Good communication"), texts(options));
        // Selects the second praise option, "On time".
        options.getChildAt(1).findViewById(R.id.cardViewSlot).performClick();
        view.findViewById(R.id.buttonRating).performClick();
        waitFor("the rating", () -> "Rating Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order.rated);
        // A successful rating also closes the sheet.
        assertFalse(sheet.isAdded());
        Store.DriverRating rating = order.ratings.get(0);
        assertEquals(driver.id, rating.driverId);
        assertEquals(4.0, rating.points, 0);
        // Praise options come from the store's list 1 and complaints from list 2; remarks were
        // never typed, so they go as empty text.
        assertEquals(List.of(store.ratingOptions(1).get(1).id), rating.optionIds);
        assertEquals("", rating.remarks);

        // The rated order is no longer pending: home opened again asks about the older one.
        TraderBottomNavigationView again = start(TraderBottomNavigationView.class, home.getIntent());
        // A second home started from the first one's intent, with no new login, asks again and now
        // finds only the older order pending.
        sheet = ratingSheet(again);
        assertEquals(older.number, ((TextView) sheet.getView().findViewById(R.id.txtOrderId)).getText().toString());
        // One star with a complaint: no words of praise go with it.
        ((RatingBar) sheet.getView().findViewById(R.id.ratingBar)).setRating(1);
        RecyclerView complaints = sheet.getView().findViewById(R.id.recycler_viewRatingOptions);
        // Laid out again because setRating replaced the rows.
        layOut(complaints);
        complaints.getChildAt(0).findViewById(R.id.cardViewSlot).performClick();
        sheet.getView().findViewById(R.id.buttonRating).performClick();
        // Waits on the store itself, as no toast is checked here.
        waitFor("the low rating", () -> older.rated);
        assertEquals(1.0, older.ratings.get(0).points, 0);
        assertEquals(List.of(store.ratingOptions(2).get(0).id), older.ratings.get(0).optionIds);
        assertEquals("", older.ratings.get(0).remarks);
    }

    @Test
    public void theOffersTabListsTheServersOffersAndATapCopiesTheCode() {
        // Expected codes in store order: special and unexpired by the store's own clock, not the
        // device's.
        List<String> codes = new ArrayList<>();
        for (Store.Offer o : server.store().offers()) {
            if (o.special && !o.expired(server.store().now())) {
                codes.add(o.code);
            }
        }
        TraderBottomNavigationView home = openHome(member());
        tap(home, R.id.navigation_offers);
        RecyclerView banners = home.findViewById(R.id.recycler_view);
        // Needs at least two offers, since row 1 is used below, and the row count must match
        // exactly.
        waitFor("the offers", () -> banners.getVisibility() == View.VISIBLE && banners.getChildCount() == codes.size());
        ImageView banner = banners.getChildAt(1).findViewById(R.id.imageViewOffers);
        // Clicked only once the banner image has loaded.
        waitFor("the banner", () -> banner.getDrawable() instanceof BitmapDrawable);
        banner.performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The second banner copies the second expected code.
        assertEquals(codes.get(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Offer Code Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHelpTabListsThePostsAndOneOpensWithItsText() {
        // Rows are compared to posts by index and row 2 is opened below, so the store needs at
        // least three posts.
        List<Store.HelpPost> posts = server.store().helpPosts();
        TraderBottomNavigationView home = openHome(member());
        tap(home, R.id.navigation_help);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitFor("the posts", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == posts.size());
        for (int i = 0; i < posts.size(); i++) {
            assertEquals(posts.get(i).title, ((TextView) list.getChildAt(i).findViewById(R.id.txtHelp)).getText().toString());
        }
        list.getChildAt(2).findViewById(R.id.txtHelp).performClick();
        // Robolectric only records the started intent, so the page is built from it here.
        HelpWebViewActivity page = start(HelpWebViewActivity.class, nextStarted(home, HelpWebViewActivity.class));
        WebView web = page.findViewById(R.id.webView);
        // The post's HTML is given as it is, so a "#", "%" or non-ASCII letter in it is not read as URL syntax.
        waitFor("the post", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(posts.get(2).description, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theDashboardShowsTheServersFiguresForTheChosenRangeAndSide() {
        Store.User user = member();
        Store.User friend = member();
        // The user sends a business order 12 days ago (Books twice, to Koramangala and Whitefield)
        // and an individual one 3 days ago (Electronics to Hebbal); the friend's Clothes order 5
        // days ago drops to the user's phone, which makes the user its receiver.
        order(user.id, true, 12, "", "MG Road", "Books", "Koramangala", "Books", "Whitefield");
        order(user.id, false, 3, "", "MG Road", "Electronics", "Hebbal");
        order(friend.id, false, 5, user.phone, "Jayanagar", "Clothes", "Indiranagar");
        TraderBottomNavigationView home = openHome(user);
        tap(home, R.id.navigation_redeem_points);
        // Sender totals over 30 days: Books=2 from the two packages of one order, Electronics=1
        // from the other.
        PieChart pie = home.findViewById(R.id.materialTypePieChart);
        BarChart bars = home.findViewById(R.id.businessIndividualChart);

        // The last 30 days, as sender: the materials, trips and tasks, and where the packages went.
        waitFor("the materials", () -> pie.getVisibility() == View.VISIBLE && slices(pie).equals("Books=2 Electronics=1"));
        // The receiver side counts only the friend's Clothes package.
        tap(home, R.id.radioButtonReceiver);
        waitFor("the materials received", () -> slices(pie).equals("Clothes=1"));
        tap(home, R.id.radioButtonSender);
        waitFor("the materials sent", () -> slices(pie).equals("Books=2 Electronics=1"));
        tap(home, R.id.txtBusinessAndIndividual);
        assertEquals(View.GONE, pie.getVisibility());
        // Business first, individual second: the business order is one trip with two tasks, the
        // individual order one trip with one task.
        waitFor("the trips and tasks", () -> bars.getVisibility() == View.VISIBLE && bars(bars).equals("Total Trips=1,1 Total Tasks=2,1"));
        tap(home, R.id.txtLocation);
        GoogleMap map = map(home);
        // Drops of both sent orders, three packages in all.
        waitFor("the drops", () -> markers(map).equals(places("Koramangala", "Whitefield", "Hebbal")));

        // From a week ago: only the latest order; received, the package that came from Jayanagar.
        pickDate(home, R.id.txtChooseFromDate, LocalDate.now().minusDays(7));
        // From a week ago the 12-day-old order falls out, leaving Hebbal.
        waitFor("the drops since", () -> markers(map).equals(places("Hebbal")));
        tap(home, R.id.radioButtonReceiver);
        // Received, the map shows pickups: the friend's order, 5 days old, is still in range.
        waitFor("the pickups received", () -> markers(map).equals(places("Jayanagar")));
        tap(home, R.id.radioButtonSender);
        waitFor("the drops since", () -> markers(map).equals(places("Hebbal")));
        tap(home, R.id.txtBusinessAndIndividual);
        // Only the individual order is left in range.
        waitFor("the trips since", () -> bars(bars).equals("Total Trips=0,1 Total Tasks=0,1"));
        tap(home, R.id.txtMaterialType);
        waitFor("the materials since", () -> pie.getVisibility() == View.VISIBLE && slices(pie).equals("Electronics=1"));

        // A range without orders: no slices, zero bars, no map.
        pickDate(home, R.id.txtChooseToDate, LocalDate.now().minusDays(4));
        // The chosen day is shown after three spaces, in the store's DAY format.
        assertEquals("   " + Store.DAY.format(LocalDate.now().minusDays(4)), ((TextView) home.findViewById(R.id.txtChooseToDate)).getText().toString());
        // From 7 to 4 days ago only the friend's order is in range, and it was received while the
        // sender side is selected, so the pie hides.
        waitFor("no materials", () -> pie.getVisibility() == View.GONE);
        tap(home, R.id.txtBusinessAndIndividual);
        // No orders give zero bars rather than a hidden chart.
        waitFor("no trips", () -> bars(bars).equals("Total Trips=0,0 Total Tasks=0,0"));
        tap(home, R.id.txtLocation);
        waitFor("no map", () -> home.findViewById(R.id.map).getVisibility() == View.GONE);
    }

    @Test
    public void theDashboardTakesATabChosenBeforeItsMapIsReadyAndMayBeLeftBeforeItsAnswers() {
        Store.User user = member();
        order(user.id, false, 3, "", "MG Road", "Electronics", "Hebbal");
        TraderBottomNavigationView home = openHome(user);
        // The location tab, chosen before the map is ready, shows the drops once it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        // After one manual 1001 ms wait, click skips tap's idling, so the location tab is chosen
        // without running the looper.
        click(home, R.id.navigation_redeem_points);
        // Attaches the dashboard fragment so txtLocation exists, still without idling the looper.
        home.getSupportFragmentManager().executePendingTransactions();
        click(home, R.id.txtLocation);
        GoogleMap map = map(home);
        waitFor("the drops", () -> markers(map).equals(places("Hebbal")));

        // Leaving for another tab before the trips and tasks come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        // Asks for trips and tasks, then leaves for offers at once, before the answer can arrive.
        click(home, R.id.txtBusinessAndIndividual);
        click(home, R.id.navigation_offers);
        home.getSupportFragmentManager().executePendingTransactions();
        long settled = System.currentTimeMillis() + 1000;
        // A second of real time with the looper idled lets the late answer reach the left
        // fragment; the test passes if that causes no crash and offers stay shown.
        waitFor("the late answer", () -> System.currentTimeMillis() > settled);
        assertTrue(shown(home) instanceof SpecialOffersFragment);
    }

    @Test
    public void aRangeEndingBeforeItStartsIsRefused() {
        TraderBottomNavigationView home = openHome(member());
        tap(home, R.id.navigation_redeem_points);
        // The default range starts 30 days back, so an end 31 days back lies before it.
        pickDate(home, R.id.txtChooseToDate, LocalDate.now().minusDays(31));
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("Please choose a valid date", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void anEndedSessionSendsTheTabsTheRatingSheetAndAHelpPageBackToLogin() {
        Store.User user = member();
        deliveredOrder(user);
        TraderBottomNavigationView home = openHome(user);
        RatingBottomSheetFragment sheet = ratingSheet(home);
        tap(home, R.id.navigation_help);
        RecyclerView posts = home.findViewById(R.id.recycler_view);
        waitFor("the posts", () -> posts.getChildCount() > 0);
        posts.getChildAt(0).findViewById(R.id.txtHelp).performClick();
        Intent help = nextStarted(home, HelpWebViewActivity.class);
        // Ends the session after the help page's intent is taken but before that page starts, so
        // its own request meets the ended session too.
        server.store().endSession(new Allsharedpreference(home).getShared_String("SessionID"));

        // Each tab's first request meets the ended session and must send home to login.
        for (int tab : new int[] {R.id.navigation_offers, R.id.navigation_help, R.id.navigation_redeem_points}) {
            tap(home, tab);
            backToLogin(home);
        }
        ((RatingBar) sheet.getView().findViewById(R.id.ratingBar)).setRating(5);
        // The rating sheet, still open on home, meets the same answer.
        sheet.getView().findViewById(R.id.buttonRating).performClick();
        backToLogin(home);
        // Only now is the help page built, and its request meets the ended session.
        backToLogin(start(HelpWebViewActivity.class, help));
    }

    @Test
    public void anAnswerThatComesAfterTheSheetOrTabWasLeftIsDropped() {
        Store.User user = member();
        deliveredOrder(user);
        TraderBottomNavigationView home = openHome(user);
        RatingBottomSheetFragment sheet = ratingSheet(home);
        // The session ends before any request, so every answer below is a session-expired reply.
        server.store().endSession(new Allsharedpreference(home).getShared_String("SessionID"));
        // The server answers (session expired) only after the sheet was closed and the offers tab left.
        synchronized (server.store()) {
            ((RatingBar) sheet.getView().findViewById(R.id.ratingBar)).setRating(5);
            sheet.getView().findViewById(R.id.buttonRating).performClick();
            // The rating request has gone out, but the sheet closes before its answer.
            sheet.dismiss();
            tap(home, R.id.navigation_offers);
            tap(home, R.id.navigation_help);
        }
        // 1.5 s of real time with the looper idled lets every held answer arrive and be handled or
        // dropped.
        long until = System.currentTimeMillis() + 1500;
        waitFor("the late answers", () -> System.currentTimeMillis() > until);
        // Only the help tab, still shown, goes back to login.
        backToLogin(home);
    }

    // ---------------------------------------------------------------- helpers

    /** A user whose sign-up is complete. */
    private Store.User member() {
        // A fresh phone gives a new user each time.
        Store.User user = server.store().findOrCreateUser(newPhone());
        // Written under the store's lock, the same lock the late-answer test holds to delay the
        // server's replies.
        synchronized (server.store()) {
            user.name = "Kavya Rao";
            // These flags mark each sign-up step as done, so login is expected to open home.
            user.basicInfo = true;
            user.purposeAvailable = true;
            user.purposeType = 1;
            user.referralSubmitted = true;
        }
        return user;
    }

    private TraderBottomNavigationView openHome(Store.User user) {
        return start(TraderBottomNavigationView.class, logIn(user.phone, TraderBottomNavigationView.class));
    }

    /** An instant order of the user, from MG Road to Koramangala, delivered by the nearest bike. */
    private Store.Order deliveredOrder(Store.User user) {
        Store store = server.store();
        Store.Order o = new Store.Order();
        synchronized (store) {
            o.userId = user.id;
            o.serviceType = 1;
            o.subTripType = 1;
            o.orderType = 1;
            o.business = true;
            Store.SubOrder s = new Store.SubOrder();
            s.pickup.lat = "12.9756";
            s.pickup.lng = "77.6066";
            s.drop.lat = "12.9352";
            s.drop.lng = "77.6245";
            s.weight = 2;
            o.subOrders.add(s);
            o.driverIds.add(store.drivers().get(0).id);
            store.addOrder(o);
            // Set after addOrder, from the createdAt the order has by then, so the trip starts
            // when the order was stored.
            o.tripStart = o.createdAt;
        }
        // Moves the store's clock three hours ahead so it completes the trip; the assertion
        // catches an order still open.
        store.advanceMinutes(180);
        assertTrue("delivered", o.completedAt != null);
        return o;
    }

    /**
     * Stores an order of the user, placed at noon daysAgo: one package per category/drop pair,
     * all from the pickup place, dropped to the phone given.
     */
    private Store.Order order(String userId, boolean business, int daysAgo, String dropPhone, String pickup, String... categoryAndDrop) {
        Store store = server.store();
        Store.Order o = new Store.Order();
        synchronized (store) {
            o.userId = userId;
            o.serviceType = 1;
            // Two or more category/drop pairs make it multi-drop: the Books order passes four
            // strings and gets 2.
            o.subTripType = categoryAndDrop.length > 2 ? 2 : 1;
            o.orderType = 1;
            o.business = business;
            // Fixed at noon daysAgo, so the order's day does not depend on when the test runs.
            o.createdAt = LocalDate.now().minusDays(daysAgo).atTime(12, 0);
            // Steps by two: even indexes are category names, odd ones drop places.
            for (int i = 0; i < categoryAndDrop.length; i += 2) {
                Store.SubOrder s = new Store.SubOrder();
                s.pickup = stop(pickup);
                s.drop = stop(categoryAndDrop[i + 1]);
                s.drop.phone = dropPhone;
                // Matched by name; an unknown name leaves the category id at its default.
                for (Store.Category c : store.categories()) {
                    if (c.name.equals(categoryAndDrop[i])) {
                        s.categoryId = c.id;
                    }
                }
                s.weight = 2;
                o.subOrders.add(s);
            }
            store.addOrder(o);
        }
        return o;
    }

    private Store.Stop stop(String place) {
        // A name missing from the store's places leaves every field null, and places() would then
        // fail parsing it.
        Store.Stop stop = new Store.Stop();
        for (Store.Place p : server.store().places()) {
            if (p.name.equals(place)) {
                stop.name = p.name;
                stop.address = p.address;
                stop.lat = String.valueOf(p.lat);
                stop.lng = String.valueOf(p.lng);
            }
        }
        return stop;
    }

    /** The coordinates of these places, as the markers' sorted positions. */
    private List<String> places(String... names) {
        List<String> out = new ArrayList<>();
        for (String name : names) {
            Store.Stop s = stop(name);
            // Built through LatLng so the text matches what markers() gets from each marker's
            // position.
            out.add(new LatLng(Double.parseDouble(s.lat), Double.parseDouble(s.lng)).toString());
        }
        // Sorted so the comparison ignores marker order; duplicates stay.
        out.sort(null);
        return out;
    }

    private static List<String> markers(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            out.add(m.getPosition().toString());
        }
        out.sort(null);
        return out;
    }

    /** The map of the dashboard, as its fragment hands it over. */
    private static GoogleMap map(TraderBottomNavigationView home) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) shown(home).getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map is handed over asynchronously, so the looper runs until it is.
        waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    /** "Books=2 Electronics=1": the pie's slices. */
    private static String slices(PieChart pie) {
        StringBuilder out = new StringBuilder();
        // A chart with no data yields an empty string.
        PieDataSet set = pie.getData() == null ? null : pie.getData().getDataSet();
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            out.append(i == 0 ? "" : " ").append(set.getEntryForIndex(i).getLabel()).append('=').append((int) set.getEntryForIndex(i).getValue());
        }
        return out.toString();
    }

    /** "Total Trips=1,1 Total Tasks=2,1": each bar set's business and individual values. */
    private static String bars(BarChart chart) {
        StringBuilder out = new StringBuilder();
        for (int s = 0; chart.getData() != null && s < chart.getData().getDataSetCount(); s++) {
            BarDataSet set = chart.getData().getDataSetByIndex(s);
            out.append(s == 0 ? "" : " ").append(set.getLabel()).append('=');
            for (int i = 0; i < set.getEntryCount(); i++) {
                // Values are truncated to int for the text.
                out.append(i == 0 ? "" : ",").append((int) set.getEntryForIndex(i).getY());
            }
        }
        return out.toString();
    }

    /** Opens a date picker of the dashboard, picks the day and confirms. */
    private static void pickDate(Activity activity, int id, LocalDate day) {
        tap(activity, id);
        // The picker is a platform dialog, not a support AlertDialog.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months start at 0, LocalDate's at 1: March, 3, becomes 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, returning the first match, or null if none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen was answered msg 5/6: it says so, opens the login screen and closes. */
    private static void backToLogin(Activity screen) {
        nextStarted(screen, LoginScreenActivity.class);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Cleared so the next check cannot pass on this toast.
        ShadowToast.reset();
    }

    /** Waits until home shows the rating sheet with its view, and returns it. */
    private static RatingBottomSheetFragment ratingSheet(TraderBottomNavigationView home) {
        RatingBottomSheetFragment[] sheet = new RatingBottomSheetFragment[1];
        waitFor("the rating sheet", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof RatingBottomSheetFragment) {
                    sheet[0] = (RatingBottomSheetFragment) f;
                    // The sheet may be added before its view exists; the wait goes on until it has
                    // one.
                    return f.getView() != null;
                }
            }
            return false;
        });
        return sheet[0];
    }

    private static Fragment shown(TraderBottomNavigationView home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static int selected(TraderBottomNavigationView home) {
        return ((BottomNavigationView) home.findViewById(R.id.navigation)).getSelectedItemId();
    }

    private static List<String> texts(RecyclerView list) {
        layOut(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txtReasonOption)).getText().toString());
        }
        return out;
    }

    /** Measures and lays out a list inside a dialog, which Robolectric does not draw by itself. */
    private static void layOut(View view) {
        // 1080 wide exactly and up to 4000 tall, enough to give the lists their rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks after a second has passed, as the tabs ignore taps closer than that. */
    private static void tap(Activity activity, int id) {
        // 1001 ms is just past the guard's one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        click(activity, id);
        idle();
    }
}
