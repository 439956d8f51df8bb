/*
 * Robolectric tests drive the sign-up and onboarding screens and check both what the screens show
 * and what `server.store()` recorded for the user. The first test walks the three sign-up steps.
 * The second imports contacts from a stubbed contacts provider. The last two cover the referral
 * screen, which they reach through `referralScreen`: that helper marks the user's earlier steps
 * done before logging in.
 */
package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvatix.octopus.activities.trader.AddReferralCodeActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.activities.users.GetStartedActivity;
import com.syvatix.octopus.activities.users.UserBasicSignupActivity;
import com.syvatix.octopus.pojos.ContactPojo;
import com.syvatix.octopus.services.SQLiteDatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

public class SignUpTest extends AppTest {

    @Test
    public void aNewUserFillsTheThreeStepsAndGetsStarted() {
        String phone = newPhone();
        // The intent `logIn` returns is the one started here, so the test begins on whichever
        // screen that call hands back for this fresh phone.
        UserBasicSignupActivity signUp = start(UserBasicSignupActivity.class, logIn(phone, UserBasicSignupActivity.class));
        // `user` is a live object in the store. Later asserts read its fields after the screens'
        // requests have changed them, without fetching the user again.
        Store.User user = server.store().userByPhone(phone);

        // Step 0: an empty name, then an empty email, is refused and nothing is sent.
        type(signUp, R.id.editTextEmail, "asha@mail.example");
        click(signUp, R.id.btnBasicNext);
        assertEquals("Name should not be empty", String.valueOf(((EditText) signUp.findViewById(R.id.editTextFirstName)).getError()));
        type(signUp, R.id.editTextFirstName, "Asha Rao");
        type(signUp, R.id.editTextEmail, " ");
        click(signUp, R.id.btnBasicNext);
        assertEquals("Email should not be empty", String.valueOf(((EditText) signUp.findViewById(R.id.editTextEmail)).getError()));
        // The always-true condition lets `waitFor` make one pass before `basicInfo` is read. That
        // gives any request the refused clicks might have sent a chance to land first.
        waitFor("nothing", () -> true);
        assertFalse(user.basicInfo);

        type(signUp, R.id.editTextEmail, "asha@mail.example");
        click(signUp, R.id.radioButtonFemale);
        click(signUp, R.id.txtDatOfBirth);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).updateDate(1990, 4, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView dob = signUp.findViewById(R.id.txtDatOfBirth);
        // `waitFor` polls because the field's text may be set after the dialog's click returns.
        waitFor("date of birth", () -> dob.getText().toString().trim().equals("21-05-1990"));

        // The photo from the gallery is shown and uploaded.
        choosePhotoFromGallery(signUp, R.id.imageViewAddPicture);

        click(signUp, R.id.btnBasicNext);
        waitFor("step 1", () -> signUp.findViewById(R.id.layoutBusinessInfo).getVisibility() == View.VISIBLE);
        assertEquals("Asha Rao", user.name);
        assertEquals(2, user.gender);
        assertEquals("1990-05-21", user.dob.toString());
        assertNotNull(server.store().image(user.imageId));

        // Step 1: the purpose; step 2: Register opens GetStartedActivity.
        click(signUp, R.id.radioButtonBusiness);
        type(signUp, R.id.editTextBusinessName, "Rao Traders");
        click(signUp, R.id.btnBusinessNext);
        waitFor("step 2", () -> signUp.findViewById(R.id.btnRegister).getVisibility() == View.VISIBLE);
        assertTrue(user.purposeAvailable);
        assertEquals("Rao Traders", user.purposeName);
        click(signUp, R.id.btnRegister);
        nextStarted(signUp, GetStartedActivity.class);
        // The sign-up screen must finish itself, so Back from `GetStartedActivity` does not return
        // to it.
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void turnOnImportsThePhonesLongNumbersAndNotNowOpensHome() {
        // Registers `PhoneContacts` under the contacts authority so the import reads its three
        // fixed rows. The `READ_CONTACTS` grant lets the import run without a permission prompt.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        GetStartedActivity getStarted = start(GetStartedActivity.class, new Intent());
        click(getStarted, R.id.btnGetStarted);
        assertEquals(View.VISIBLE, getStarted.findViewById(R.id.layoutImportContacts).getVisibility());
        click(getStarted, R.id.buttonTurnOn);
        List<ContactPojo> saved = new SQLiteDatabaseHandler(getStarted).allPlayers();
        // Three rows go in but two come out: `555-0100` is dropped. The rows are saved in the
        // cursor's order.
        assertEquals(2, saved.size());
        assertEquals("Ravi Kumar", saved.get(0).getContactName());
        assertEquals("+91 98450 12345", saved.get(0).getContactPhoneNumber());
        // A number of digits alone keeps its leading zero.
        assertEquals("09845012346", saved.get(1).getContactPhoneNumber());
        nextStarted(getStarted, TraderBottomNavigationView.class);

        // A second, fresh screen shows that skipping the import with "Not now" still ends at home.
        GetStartedActivity later = start(GetStartedActivity.class, new Intent());
        click(later, R.id.btnGetStarted);
        click(later, R.id.buttonNotNow);
        nextStarted(later, TraderBottomNavigationView.class);
    }

    /** The phone's contacts: two with a full number, one whose number is too short to import. */
    public static class PhoneContacts extends QueryOnlyProvider {
        /**
         * Every argument is ignored, so any query gets the same three rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            rows.addRow(new Object[] {"Ravi Kumar", "+91 98450 12345"});
            rows.addRow(new Object[] {"Corner Shop", "555-0100"});
            rows.addRow(new Object[] {"Meena Iyer", "09845012346"});
            return rows;
        }
    }

    @Test
    public void aKnownReferrersNumberIsSavedAndHomeOpens() {
        // The referrer is created first so its phone is registered when typed.
        Store.User referrer = server.store().findOrCreateUser(newPhone());
        String phone = newPhone();
        AddReferralCodeActivity referral = referralScreen(phone);
        type(referral, R.id.editTextReferralNumber, referrer.phone);
        click(referral, R.id.buttonAdd);
        nextStarted(referral, TraderBottomNavigationView.class);
        assertEquals("Referral code added successfully", ShadowToast.getTextOfLatestToast());
        // The new user is linked to the referrer by id, and the referrer gets a notification as
        // well.
        assertEquals(referrer.id, server.store().userByPhone(phone).referrerUserId);
        assertEquals("Referral added", server.store().notificationsOf(referrer.id).get(0).title);
        // Logging in again now routes straight to home, which shows the referral step counts as
        // done.
        logIn(phone, TraderBottomNavigationView.class);
    }

    @Test
    public void aShortOrUnknownNumberIsRefusedAndSkipSavesNone() {
        String phone = newPhone();
        AddReferralCodeActivity referral = referralScreen(phone);
        // Nine digits are refused on the field itself, before anything reaches the server.
        type(referral, R.id.editTextReferralNumber, "984501234");
        click(referral, R.id.buttonAdd);
        assertEquals("Phone number is invalid",
                String.valueOf(((EditText) referral.findViewById(R.id.editTextReferralNumber)).getError()));
        // A fresh `newPhone()` number has the right form but belongs to no user, so the server
        // answers with the dialog checked below.
        type(referral, R.id.editTextReferralNumber, newPhone());
        click(referral, R.id.buttonAdd);
        waitFor("the server's message", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("This phone number is not registered with us",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // The dialog is dismissed so the Skip click reaches the screen beneath it.
        ShadowDialog.getLatestDialog().dismiss();
        click(referral, R.id.txtSkip);
        nextStarted(referral, TraderBottomNavigationView.class);
        // Skipping must leave `referralSubmitted` false.
        assertFalse(server.store().userByPhone(phone).referralSubmitted);
    }

    /** A signed-up user with no referrer yet, logged in: the launcher opens the referral screen. */
    private AddReferralCodeActivity referralScreen(String phone) {
        Store.User user = server.store().findOrCreateUser(phone);
        // The flags are written under the store's monitor, so server threads that lock it see both
        // flags set together.
        synchronized (server.store()) {
            user.basicInfo = true;
            user.purposeAvailable = true;
        }
        // With both flags set, this login is expected to lead to the referral screen rather than
        // to sign-up.
        return start(AddReferralCodeActivity.class, logIn(phone, AddReferralCodeActivity.class));
    }
}
