/*
 * Signs in through the login screen against the test backend and checks each outcome: the main
 * screen with the member stored, refusals of bad input by toast, the server's wrong-password
 * error, and the dialogs for paused and deleted accounts.
 */
package com.zendenex.datingapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /**
     * Each call launches a new login screen, so every attempt starts from empty fields.
     */
    private LoginActivity signIn(String email, String password) {
        LoginActivity login = (LoginActivity) launch();
        type(login, R.id.letEmailOrNikename, email);
        type(login, R.id.letPassword, password);
        click(login, R.id.btnSignin);
        return login;
    }

    @Test
    public void theRightPasswordOpensTheMainScreenAndStoresTheMember() throws Exception {
        JSONObject ann = member("ann", 2);
        LoginActivity login = signIn("ann@example.com", "secret1");
        Activity main = next(login, com.zendenex.transgapp.activity.MainActivity.class);
        assertEquals(ann.getString("usercode"), App.getUser_2().getUsercode());
        // The typed password is kept with the stored member, and the relogin at start depends on
        // it.
        assertEquals("secret1", App.getUser_2().getPassword());
        assertFalse(main.isFinishing());
    }

    @Test
    public void badInputIsRefusedAndAWrongPasswordShowsTheServersError() throws Exception {
        member("ann", 2);
        // The screen checks in order: an empty email, then the address format, then the password
        // length, which "abc" at three characters is too short for.
        signIn("", "secret1");
        assertEquals(text(R.string.enter_reg_error), ShadowToast.getTextOfLatestToast());
        signIn("ann.example.com", "secret1");
        assertEquals(text(R.string.enter_reg_email_format_error), ShadowToast.getTextOfLatestToast());
        signIn("ann@example.com", "abc");
        assertEquals(text(R.string.enter_reg_password_length), ShadowToast.getTextOfLatestToast());

        // A password that passes the checks reaches the server, which refuses it: the alert shows
        // the login error, no screen starts and nothing is stored.
        LoginActivity login = signIn("ann@example.com", "wrong-password");
        waitFor(() -> alert() != null);
        assertTrue(alertText().startsWith(text(R.string.error_code_login)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(App.getUser_2());
    }

    @Test
    public void aPausedAccountIsOfferedReactivation() throws Exception {
        JSONObject ann = member("ann", 2);
        ann.put("_disabled", true);
        LoginActivity login = signIn("ann@example.com", "secret1");
        waitFor(() -> alert() != null);
        assertTrue(alertText().contains(text(R.string.reactive_account_context)));
        click(alert().findViewById(R.id.confirm_button));
        // Confirming reactivates the account on the backend and opens the main screen.
        next(login, com.zendenex.transgapp.activity.MainActivity.class);
        assertFalse(ann.containsKey("_disabled"));
    }

    @Test
    public void aDeletedAccountShowsItsDialog() throws Exception {
        member("ann", 2).put("_deleted", true);
        signIn("ann@example.com", "secret1");
        waitFor(() -> alert() != null);
        assertTrue(alertText().contains(text(R.string.deleted_account_context)));
    }
}
