/*
 * Robolectric tests of login: an empty or short phone number must show a field error and start no
 * screen, and a server user's sign-up flags decide which screen each login opens. The test changes
 * those flags directly on the Store user between logIn calls, so each call sees the flags set just
 * before it.
 */
package com.syvatix.octopus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syvatix.octopus.activities.trader.AddReferralCodeActivity;
import com.syvatix.octopus.activities.trader.TraderBottomNavigationView;
import com.syvatix.octopus.activities.users.LoginScreenActivity;
import com.syvatix.octopus.activities.users.UserBasicSignupActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

public class LoginTest extends AppTest {

    @Test
    public void anEmptyOrShortNumberIsRefusedAndNothingIsSent() {
        LoginScreenActivity login = start(LoginScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // The empty string and a nine-digit number both fail the ten-digit rule and get the same
        // error text on the field.
        for (String number : new String[] {"", "987654321"}) {
            type(login, R.id.editTextPhoneNumber, number);
            click(login, R.id.buttonLogin);
            EditText field = login.findViewById(R.id.editTextPhoneNumber);
            assertEquals("Please enter a valid 10 digit phone number", String.valueOf(field.getError()));
        }
        waitFor("nothing", () -> true);
        // getNextStartedActivity returns null only if neither refused attempt started any
        // activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void eachLogInOpensTheFirstStepStillMissingThenHome() {
        String phone = newPhone();
        // For a number just made by newPhone, the first login goes to sign-up and its Intent
        // carries no extras at all.
        Intent signUp = logIn(phone, UserBasicSignupActivity.class);
        assertNull(signUp.getExtras());
        Store.User user = server.store().userByPhone(phone);
        // Basic information saved, the app purpose not: sign-up resumes at the purpose step.
        user.basicInfo = true;
        // Here the login's Intent is started, so that its layout can be checked: with basicInfo
        // true, the business-info section is the one shown.
        UserBasicSignupActivity resumed = start(UserBasicSignupActivity.class, logIn(phone, UserBasicSignupActivity.class));
        assertEquals(View.VISIBLE, resumed.findViewById(R.id.layoutBusinessInfo).getVisibility());
        // Signed up with no referrer yet: the referral screen; with one: home.
        user.purposeAvailable = true;
        // With the purpose set but referralSubmitted still false, the next login goes to the
        // referral screen.
        logIn(phone, AddReferralCodeActivity.class);
        user.referralSubmitted = true;
        logIn(phone, TraderBottomNavigationView.class);
        // Started again from the launcher while logged in, it goes straight on to home.
        LoginScreenActivity launcher = start(LoginScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        nextStarted(launcher, TraderBottomNavigationView.class);
    }
}
