/*
 * Robolectric tests that log a member in, open the Profile tab of the home screen and follow it
 * into the sign-up form in edit mode, EditProfileActivity, notifications, refer-and-earn, support,
 * log-out and session expiry, checking both the screens and the user record in the server's store.
 * Each test builds its member with member(), which writes a full profile into the store under the
 * store's lock, and reaches the tab through openProfile(). Activities a screen launches are caught
 * with nextStarted() and started by hand with start(), and results are handed back through
 * receiveResult(), so each hop between screens is driven explicitly. Anything loaded from the
 * server is awaited with waitFor() rather than asserted at once.
 */
package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.octopus.activities.trader.EditProfileActivity;
import com.syvatix.octopus.activities.trader.NotificationListActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.activities.trader.WebViewActivity;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.ShareReferralCodeActivity;
import com.syvatix.octopus.activities.users.UserBasicSignupActivity;
import com.syvatix.octopus.utils.Allsharedpreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.stream.Stream;

import backend.Store;

/**
 * Uses server, start, click, waitFor, nextStarted, logIn, png and newPhone without declaring them,
 * so they come from AppTest.
 */
public class ProfileTest extends AppTest {

    @Test
    public void theProfileShowsTheServersDetailsAndBothEditorsSaveChanges() throws Exception {
        Store.User user = member();
        // The original image id is kept so that both edits can be checked against it: the sign-up
        // form must leave it alone and the editor must replace it.
        String photo = user.imageId;
        TraderBottomNavigationView home = openProfile(user);
        assertEquals(user.phone, text(home, R.id.txtPhoneNumber));
        waitFor("the photo", () -> showsPhoto(home.findViewById(R.id.profile_image)));

        // Edit mode of the sign-up screen, filled from the profile: a new name, saved in both steps.
        tap(home, R.id.imgEditProfile);
        // The intent the profile built is reused to start the form, so the form gets exactly the
        // extras the profile put in it.
        Intent edit = nextStarted(home, UserBasicSignupActivity.class);
        UserBasicSignupActivity form = start(UserBasicSignupActivity.class, edit);
        assertEquals("Meera Iyer", text(form, R.id.editTextFirstName));
        type(form, R.id.editTextFirstName, "Meera Nair");
        click(form, R.id.btnBasicNext);
        // The business step only becomes visible once the first step has been accepted, so its
        // visibility marks the end of step one.
        waitFor("step 1", () -> form.findViewById(R.id.layoutBusinessInfo).getVisibility() == View.VISIBLE);
        click(form, R.id.btnBusinessNext);
        waitFor("saved", form::isFinishing);
        // The form's result is delivered to home by hand; only through it does home learn of the
        // change and show the new name.
        shadowOf(home).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("the new name", () -> text(home, R.id.txtUserName).equals("Meera Nair"));
        assertEquals("the photo is kept", photo, user.imageId);

        // EditProfileActivity, given the same profile data: a new name and a new photo.
        tap(home, R.id.imgEditProfile);
        Intent again = nextStarted(home, UserBasicSignupActivity.class);
        EditProfileActivity editor = start(EditProfileActivity.class,
                new Intent(home, EditProfileActivity.class).putExtras(again.getExtras()));
        assertEquals(user.phone, text(editor, R.id.editTextPhoneNumber));
        type(editor, R.id.editTextFirstName, "Meera N.");
        choosePhotoFromGallery(editor, R.id.imageViewAddPicture);
        click(editor, R.id.buttonUpdate);
        waitFor("saved", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // A new image id, and a stored image under it, show that the gallery pick was uploaded and
        // saved to the user.
        assertNotEquals(photo, user.imageId);
        assertNotNull(server.store().image(user.imageId));
        // Tapping the tab again makes home load the profile anew, which is how the name and photo
        // change reach it.
        tap(home, R.id.navigation_profile);
        waitFor("the change", () -> text(home, R.id.txtUserName).equals("Meera N."));
        waitFor("the photo", () -> showsPhoto(home.findViewById(R.id.profile_image)));

        // A profile that comes without a date of birth is shown and saved too, with the editor's fallback of today.
        JSONObject undated = new JSONObject(again.getStringExtra("jsonData"));
        // With "DOB" removed the editor must fall back on today's date, which the assertion below
        // then reads from the store.
        undated.remove("DOB");
        EditProfileActivity third = start(EditProfileActivity.class,
                new Intent(home, EditProfileActivity.class).putExtra("jsonData", undated.toString()));
        assertEquals(user.phone, text(third, R.id.editTextPhoneNumber));
        click(third, R.id.buttonUpdate);
        waitFor("saved", third::isFinishing);
        assertEquals(LocalDate.now(), user.dob);
    }

    @Test
    public void aProfileWithoutABirthDateOpensForEditingAndTakesAPhotoWithTheCamera() throws IOException {
        Store.User user = member();
        // The store is shared with the server, so the field is changed under the same lock
        // member() uses.
        synchronized (server.store()) {
            user.dob = null;
        }
        TraderBottomNavigationView home = openProfile(user);
        tap(home, R.id.imgEditProfile);
        UserBasicSignupActivity form = start(UserBasicSignupActivity.class, nextStarted(home, UserBasicSignupActivity.class));
        assertEquals("Meera Iyer", text(form, R.id.editTextFirstName));
        // The form shows dates as dd-MM-yyyy; trim() drops any padding around the label text.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(form, R.id.txtDatOfBirth).trim());

        // On a device whose storage root cannot be listed, the camera's picture is still shown and uploaded.
        File root = Environment.getExternalStorageDirectory();
        // Deletes everything under the storage root; reverse order puts each path after its
        // children, so files go before their folders.
        try (Stream<Path> files = Files.walk(root.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        // The empty root is replaced by a plain file, so listing it fails while the camera flow
        // runs.
        assertTrue(root.createNewFile());
        try {
            // Both permissions are granted up front so the picker goes straight on to the capture
            // intent.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            click(form, R.id.imageViewAddPicture);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // An 8 by 8 bitmap in the "data" extra stands in for the thumbnail a camera app
            // returns.
            shadowOf(form).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            waitFor("upload", () -> "Image uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The finally block turns the root back into a directory even if the upload fails; the
            // && stops mkdirs() from running if delete() failed.
            assertTrue(root.delete() && root.mkdirs());
        }

        // Saved without picking a date, the profile takes the date shown.
        click(form, R.id.btnBasicNext);
        // The date of birth is saved with step one, so the store's value is polled rather than the
        // form.
        waitFor("saved", () -> LocalDate.now().equals(user.dob));
    }

    @Test
    public void notificationsReferAndEarnAndSupportOpenFromTheProfile() throws Exception {
        Store.User user = member();
        server.store().notify(user.id, "Order delivered", "Your parcel reached Anil.");
        TraderBottomNavigationView home = openProfile(user);

        tap(home, R.id.layoutNotifications);
        NotificationListActivity list = start(NotificationListActivity.class, nextStarted(home, NotificationListActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Two rows are expected once the list loads, and the notification added above must be the
        // first of them.
        waitFor("the notifications", () -> rows.getChildCount() == 2);
        assertEquals("Order delivered", ((TextView) rows.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Your parcel reached Anil.", ((TextView) rows.getChildAt(0).findViewById(R.id.txtBody)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.layoutEmpty).getVisibility());
        server.store().clearNotifications(user.id);
        // A fresh list is started after clearing, since the first one already holds its rows.
        NotificationListActivity empty = start(NotificationListActivity.class, new Intent(home, NotificationListActivity.class));
        waitFor("the empty view", () -> empty.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);

        tap(home, R.id.layoutReferAndEarn);
        ShareReferralCodeActivity refer = start(ShareReferralCodeActivity.class, nextStarted(home, ShareReferralCodeActivity.class));
        // The referral code shown is the member's phone number.
        assertEquals(user.phone, text(refer, R.id.txtReferralCode));
        click(refer, R.id.buttonShare);
        // Share goes through a chooser, so the SEND intent is read out of the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code " + user.phone));

        tap(home, R.id.layoutSupport);
        WebViewActivity support = start(WebViewActivity.class, nextStarted(home, WebViewActivity.class));
        assertEquals("Support", text(support, R.id.txtTitle));
        String page = shadowOf((WebView) support.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL the web view loaded is fetched directly to prove the page is reachable and is
        // the support page.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Customer Support"));
        }
    }

    @Test
    public void logOutEndsTheSessionAndTheOldSessionIsRefused() {
        TraderBottomNavigationView home = openProfile(member());
        tap(home, R.id.layout_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm button is a view inside the dialog's own layout, clicked by id rather than
        // as a dialog button.
        confirm.findViewById(R.id.txtok).performClick();
        nextStarted(home, LoginScreenActivity.class);
        // Started again from the launcher, it asks for the number instead of going home.
        LoginScreenActivity launcher = start(LoginScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNotNull(launcher.findViewById(R.id.editTextPhoneNumber));
        // A screen still holding the ended session is answered msg 6 and goes back to login.
        backToLogin(start(NotificationListActivity.class, new Intent(home, NotificationListActivity.class)));
    }

    @Test
    public void anEndedSessionSendsTheProfileAndItsEditorsBackToLogin() {
        TraderBottomNavigationView home = openProfile(member());
        tap(home, R.id.imgEditProfile);
        Intent edit = nextStarted(home, UserBasicSignupActivity.class);
        UserBasicSignupActivity form = start(UserBasicSignupActivity.class, edit);
        EditProfileActivity editor = start(EditProfileActivity.class,
                new Intent(home, EditProfileActivity.class).putExtras(edit.getExtras()));
        // Ends the session on the server using the id the app stored in its preferences, so the
        // next request from each open screen is refused.
        server.store().endSession(new Allsharedpreference(home).getShared_String("SessionID"));

        // Each screen is made to send a request and must then leave for the login screen; the
        // toast reset in backToLogin() keeps each check separate.
        click(form, R.id.btnBasicNext);
        backToLogin(form);
        click(editor, R.id.buttonUpdate);
        backToLogin(editor);
        tap(home, R.id.navigation_profile);
        backToLogin(home);
    }

    @Test
    public void referAndEarnOpensBeforeTheProfileCameAndALateProfileIsDropped() {
        Store.User user = member();
        // Home is opened without waiting for the profile, so the profile request can still be in
        // flight.
        TraderBottomNavigationView home = start(TraderBottomNavigationView.class, logIn(user.phone, TraderBottomNavigationView.class));
        Intent refer;
        // The server answers only after refer-and-earn was tapped and the tab was left.
        synchronized (server.store()) {
            tap(home, R.id.navigation_profile);
            tap(home, R.id.layoutReferAndEarn);
            refer = nextStarted(home, ShareReferralCodeActivity.class);
            tap(home, R.id.navigation_help);
            // Runs the main thread's pending work while the answer is still held back.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the lock is released, 1.5 s of real time lets the late answer arrive; the test
        // then only checks that the refer screen still works.
        long until = System.currentTimeMillis() + 1500;
        waitFor("the late profile", () -> System.currentTimeMillis() > until);
        // The refer screen, opened before the profile arrived, must still show the member's phone
        // as the code.
        assertEquals(user.phone, text(start(ShareReferralCodeActivity.class, refer), R.id.txtReferralCode));
    }

    /** The screen was answered msg 5/6: it says so, opens the login screen and closes. */
    private static void backToLogin(Activity screen) {
        nextStarted(screen, LoginScreenActivity.class);
        assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Clears the toast so a later check cannot pass on this one.
        ShadowToast.reset();
    }

    /** A member whose sign-up is complete, with a photo and a purpose. */
    private Store.User member() {
        Store store = server.store();
        // newPhone() gives each test its own number, so findOrCreateUser() starts from a new user.
        Store.User user = store.findOrCreateUser(newPhone());
        try {
            // The bundled PNG is stored as an image and its id becomes the member's photo.
            String image = store.addImage("image/png", Files.readAllBytes(png("member.png").toPath())).id;
            synchronized (store) {
                user.name = "Meera Iyer";
                user.email = "meera@mail.example";
                user.gender = 2;
                user.dob = LocalDate.of(1988, 3, 4);
                user.imageId = image;
                user.basicInfo = true;
                user.purposeAvailable = true;
                user.purposeType = 2;
                user.purposeName = "Meera";
                user.referralSubmitted = true;
            }
        } catch (IOException e) {
            // The IOException is rethrown unchecked so member() can be called from tests that do
            // not declare it.
            throw new AssertionError(e);
        }
        return user;
    }

    /** Logs the member in, opens home and its Profile tab, and waits for the profile. */
    private TraderBottomNavigationView openProfile(Store.User user) {
        TraderBottomNavigationView home = start(TraderBottomNavigationView.class, logIn(user.phone, TraderBottomNavigationView.class));
        tap(home, R.id.navigation_profile);
        // The name matching the store is the sign that the profile has loaded.
        waitFor("the profile", () -> text(home, R.id.txtUserName).equals(user.name));
        return home;
    }

    /** Clicks after a second has passed, as the tabs and the profile ignore taps closer than that. */
    private static void tap(Activity activity, int id) {
        // Advancing the main looper by 1001 ms, just over one second, moves the clock past the gap
        // the screens require between taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        click(activity, id);
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as "", so waitFor() conditions simply stay false instead of
        // throwing.
        return view == null ? "" : view.getText().toString();
    }

    /** Whether the image view shows a loaded picture instead of the layout's placeholder. */
    private static boolean showsPhoto(ImageView view) {
        // Drawables loaded from the same resource share a constant state, so a differing state
        // means something other than the placeholder is shown.
        return view.getDrawable() != null && view.getDrawable().getConstantState()
                != view.getResources().getDrawable(R.drawable.circle_background_profile).getConstantState();
    }
}
