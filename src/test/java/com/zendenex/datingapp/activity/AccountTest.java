/*
 * Drives account flows through the real screens against the test backend: password reset, support,
 * pausing, deleting, logging out, relogin at start, pattern lock and update. Each test builds its
 * members on the backend, opens the app with launch() and walks the screens with next(). It checks
 * both what the screens show and the flags the backend leaves on the member's JSON, such as
 * _resetRequested, _disabled or _deleted. Several tests store the sessionid "expired", which the
 * backend refuses, so the start must log in again with the stored password.
 */
package com.zendenex.datingapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.utils.GestureUnlock;
import com.zendenex.transgapp.activity.MeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;

import backend.Backend;

public class AccountTest extends AppTestCase {

    /**
     * Reaches the settings screen from the main screen through the avatar and the profile toolbar;
     * the caller passes the screen that launch() returned.
     */
    private SettingActivity settings(Activity main) {
        click(main, R.id.meSDVImage);
        MeActivity me = next(main, MeActivity.class);
        click(me, R.id.toolbar_rl_setting);
        return next(me, SettingActivity.class);
    }

    /**
     * Each digit picks a dot by position, '1' being child 0, so "1235" taps children 0, 1, 2 and
     * 4; Done then submits them.
     */
    private void draw(GestureUnlockActivity lock, String dots) {
        ViewGroup grid = lock.findViewById(R.id.glGestureDots);
        for (char dot : dots.toCharArray()) {
            grid.getChildAt(dot - '1').performClick();
        }
        click(lock, R.id.btnGestureDone);
    }

    @Test
    public void aForgottenPasswordIsReset() throws Exception {
        JSONObject ann = member("ann", 2);
        LoginActivity login = (LoginActivity) launch();
        click(login, R.id.tvResetPW);
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        // An address without an @ is refused by the screen with a toast.
        type(reset, R.id.att_reset_account, "ann.example.com");
        click(reset, R.id.att_reset_btn_none);
        assertEquals(text(R.string.enter_reg_email_format_error), ShadowToast.getTextOfLatestToast());

        type(reset, R.id.att_reset_account, "ann@example.com");
        click(reset, R.id.att_reset_btn_none);
        waitFor(() -> alert() != null);
        // The backend marks the member once it gets the reset request, and confirming the alert
        // sends the app back to the start.
        assertTrue(ann.containsKey("_resetRequested"));
        click(alert().findViewById(R.id.confirm_button));
        next(reset, SplashActivity.class);
    }

    @Test
    public void aResetThatCannotReachTheServerSaysSoAndWipesNothing() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        click(login, R.id.tvResetPW);
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        // The backend stops only after the screen is open, so just the reset request fails.
        backend.stop();
        type(reset, R.id.att_reset_account, "ann@example.com");
        click(reset, R.id.att_reset_btn_none);
        waitFor(() -> alert() != null);
        assertTrue(alertText().startsWith(text(R.string.system_network_error)));
        click(alert().findViewById(R.id.confirm_button));
        // Unlike a sent reset, confirming the error leaves the member on this screen.
        assertNull(shadowOf(reset).getNextStartedActivity());
        assertTrue(!reset.isFinishing());
    }

    @Test
    public void supportIsReachedBeforeLogin() {
        LoginActivity login = (LoginActivity) launch();
        click(login, R.id.contact_us);
        FeedbackActivity feedback = next(login, FeedbackActivity.class);
        type(feedback, R.id.att_feedback_title, "Cannot sign in");
        type(feedback, R.id.att_feedback_connect, "The app says my password is wrong.");
        // Sending without an email is refused with a toast; the second send, with the email,
        // reaches the backend's feedback store.
        click(feedback, R.id.toolbar_btn_none);
        assertEquals(text(R.string.feedback_error_de), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.att_feedback_email, "ann@example.com");
        click(feedback, R.id.toolbar_btn_none);
        waitFor(() -> backend.backend.feedbacks.size() == 1);
        assertEquals("ann@example.com", backend.backend.feedbacks.get(1).getString("email"));
    }

    @Test
    public void settingsPauseTheAccountAndLogOut() throws Exception {
        JSONObject ann = member("ann", 2);
        signIn(ann);
        SettingActivity settings = settings(launch());
        click(settings, R.id.llSetDisable);
        DisableActivity disable = next(settings, DisableActivity.class);
        // Pausing flags the member on the backend and clears the stored user before the start
        // screen returns.
        click(disable, R.id.att_dis_bt_disable);
        next(disable, SplashActivity.class);
        assertTrue(ann.getBooleanValue("_disabled"));
        assertNull(App.getUser_2());
    }

    @Test
    public void settingsDeleteTheAccount() throws Exception {
        JSONObject ann = member("ann", 2);
        signIn(ann);
        SettingActivity settings = settings(launch());
        click(settings, R.id.llSetDisable);
        DisableActivity disable = next(settings, DisableActivity.class);
        click(disable, R.id.att_dis_tv_delete);
        // In this dialog the cancel button goes on with the deletion, as the flags checked below
        // show.
        click(alert().findViewById(R.id.cancel_button));
        next(disable, SplashActivity.class);
        assertTrue(ann.getBooleanValue("_deleted"));
        assertNull(App.getUser_2());
    }

    @Test
    public void settingsLogOut() throws Exception {
        signIn(member("ann", 2));
        SettingActivity settings = settings(launch());
        click(settings, R.id.btnLogout);
        next(settings, SplashActivity.class);
        assertNull(App.getUser_2());
    }

    @Test
    public void aPasswordChangedElsewhereLogsOut() throws Exception {
        JSONObject ann = member("ann", 2);
        // The stored session is replaced by one the backend refuses, so the start must log in
        // again with the stored password secret1.
        signIn(ann).setSessionid("expired");
        App.saveUser();
        // The backend's password no longer matches, so that relogin fails, the app shows the
        // password error and then logs out.
        ann.put("_password", Backend.hash("changed1"));
        Activity main = launch();
        waitFor(() -> alert() != null);
        assertTrue(alertText().contains(text(R.string.error_password)));
        click(alert().findViewById(R.id.confirm_button));
        next(main, SplashActivity.class);
        assertNull(App.getUser_2());
    }

    @Test
    public void aPausedAccountFoundByTheStartsReloginIsReactivated() throws Exception {
        JSONObject ann = member("ann", 2);
        signIn(ann).setSessionid("expired");
        App.saveUser();
        // The relogin finds the account paused; confirming reactivates it and opens the main
        // screen exactly once.
        ann.put("_disabled", true);
        Activity main = launch();
        waitFor(() -> alert() != null);
        assertTrue(alertText().contains(text(R.string.reactive_account_context)));
        click(alert().findViewById(R.id.confirm_button));
        waitFor(() -> !ann.containsKey("_disabled"));
        next(main, com.zendenex.transgapp.activity.MainActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPatternLockIsSetAndAskedForAtTheNextStart() throws Exception {
        signIn(member("ann", 2));
        SettingActivity settings = settings(launch());
        click(settings, R.id.llSetPattern);
        SetPatternActivity pattern = next(settings, SetPatternActivity.class);
        click(pattern, R.id.btnSetNow);
        GestureUnlockActivity create = next(pattern, GestureUnlockActivity.class);
        // A two-dot pattern is drawn first; the screen is expected to finish only after 1235 is
        // drawn twice, and then to count the gesture as set.
        draw(create, "12");
        draw(create, "1235");
        draw(create, "1235");
        assertTrue(create.isFinishing());
        assertTrue(GestureUnlock.getInstance().isGestureSet());

        GestureUnlockActivity lock = (GestureUnlockActivity) launch();
        ViewGroup grid = lock.findViewById(R.id.glGestureDots);
        // Laid out 1080 wide, the nine dots must form three rows of three: dot 2 shares dot 0's
        // row, dot 3 starts a lower row, and dot 8 sits in a third row within the width.
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        assertEquals(grid.getChildAt(2).getTop(), grid.getChildAt(0).getTop());
        assertTrue(grid.getChildAt(3).getTop() > grid.getChildAt(0).getTop());
        assertTrue(grid.getChildAt(8).getRight() <= 1080 && grid.getChildAt(8).getTop() > grid.getChildAt(3).getTop());
        draw(lock, "9876");
        assertEquals(text(R.string.gesture_wrong), ((android.widget.TextView) lock.findViewById(R.id.tvGestureHint)).getText().toString());
        draw(lock, "1235");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aNewerVersionIsDownloadedAndCheckedBeforeInstalling() throws Exception {
        byte[] apk = "new app".getBytes();
        // The file's MD5 as lowercase hex, two digits per byte, so the 16-byte digest gives 32
        // characters; the app checks the download against it.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02x", b));
        }
        // The backend offers version 4.7.0 with code 129, and the update alert's text starts with
        // that name.
        backend.backend.version.putAll(JSONObject.of("code", 129, "name", "4.7.0", "content", "Faster cards",
                "downurl", backend.keep(apk, ".apk"), "filemd5", md5.toString()));
        signIn(member("ann", 2));
        Activity main = launch();
        waitFor(() -> alert() != null);
        assertTrue(alertText().startsWith("4.7.0"));
        click(alert().findViewById(R.id.confirm_button));
        // Confirming downloads the file and asks Android to install it with an ACTION_VIEW of the
        // package archive type.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(install.getData());
    }
}
