package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.fragment.HelpFragment;
import com.syvatix.octopus.fragment.RatingBottomSheetFragment;
import com.syvatix.octopus.fragment.trader.NewDashboardFragment;
import com.syvatix.octopus.fragment.trader.TraderOrderSelectionFragment;
import com.syvatix.octopus.fragment.users.ProfileFragment;
import com.syvatix.octopus.fragment.users.SpecialOffersFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** Home: its tabs, the rating sheet, special offers, help and the analytics dashboard. */
public class HomeTest extends AppTest {

    @Test
    public void eachTabShowsItsScreenAQuickSecondTapIsIgnoredAndBackReturnsToOrders() {
        TraderBottomNavigationView home = openHome(member());
        assertTrue(shown(home) instanceof TraderOrderSelectionFragment);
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
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
        idle();
        assertFalse(ask.isShowing());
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
        Store.Order older = deliveredOrder(user);
        Store.Order order = deliveredOrder(user);
        Store.Driver driver = store.driver(order.driverIds.get(0));
        TraderBottomNavigationView home = openHome(user);

        RatingBottomSheetFragment[] sheet = new RatingBottomSheetFragment[1];
        waitFor("the rating sheet", () -> (sheet[0] = ratingSheet(home)) != null && sheet[0].getView() != null);
        View view = sheet[0].getView();
        assertEquals(order.number, ((TextView) view.findViewById(R.id.txtOrderId)).getText().toString());
        RecyclerView drivers = view.findViewById(R.id.recyclerViewLogs);
        layOut(drivers);
        assertEquals(1, drivers.getChildCount());
        assertEquals(driver.name, ((TextView) drivers.getChildAt(0).findViewById(R.id.txtDriverName)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.buttonRating).getVisibility());

        RatingBar stars = view.findViewById(R.id.ratingBar);
        RecyclerView options = view.findViewById(R.id.recycler_viewRatingOptions);
        stars.setRating(2);
        assertEquals(List.of("Late", "Rude", "Package damaged", "Did not call"), texts(options));
        stars.setRating(4);
        assertEquals(List.of("Polite", "On time", "Handled with care", "Good communication"), texts(options));
        options.getChildAt(1).findViewById(R.id.cardViewSlot).performClick();
        view.findViewById(R.id.buttonRating).performClick();
        waitFor("the rating", () -> order.rated);
        idle();
        assertEquals("Rating Submitted Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet[0].isAdded());
        Store.DriverRating rating = order.ratings.get(0);
        assertEquals(driver.id, rating.driverId);
        assertEquals(4.0, rating.points, 0);
        assertEquals(List.of(store.ratingOptions(1).get(1).id), rating.optionIds);

        // The rated order is no longer pending: home opened again asks about the older one.
        TraderBottomNavigationView again = start(TraderBottomNavigationView.class, home.getIntent());
        waitFor("the next rating sheet", () -> (sheet[0] = ratingSheet(again)) != null && sheet[0].getView() != null);
        assertEquals(older.number, ((TextView) sheet[0].getView().findViewById(R.id.txtOrderId)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** A user whose sign-up is complete. */
    private Store.User member() {
        Store.User user = server.store().findOrCreateUser(newPhone());
        synchronized (server.store()) {
            user.name = "Kavya Rao";
            user.basicInfo = true;
            user.purposeAvailable = true;
            user.purposeType = 1;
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
            o.tripStart = o.createdAt;
        }
        store.advanceMinutes(180);
        assertTrue("delivered", o.completedAt != null);
        return o;
    }

    private static RatingBottomSheetFragment ratingSheet(TraderBottomNavigationView home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RatingBottomSheetFragment) {
                return (RatingBottomSheetFragment) f;
            }
        }
        return null;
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
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks after a second has passed, as the tabs ignore taps closer than that. */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        click(activity, id);
        idle();
    }
}
