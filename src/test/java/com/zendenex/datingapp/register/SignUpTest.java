package com.zendenex.datingapp.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;


import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.LoginActivity;
import com.zendenex.datingapp.app.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTestCase {

    private RegisterOneActivity firstStep() {
        LoginActivity login = (LoginActivity) launch();
        click(login, R.id.tvSignup);
        return next(login, RegisterOneActivity.class);
    }

    @Test
    public void aNewMemberSignsUpStepByStepAndReachesTheMainScreen() throws Exception {
        // A picture for the head-image step to pick later, and location allowed so the place step
        // can run without asking.
        picture("me.jpg", 0xE91E63);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RegisterOneActivity one = firstStep();
        type(one, R.id.etEmail, "zoe@example.com");
        click(one, R.id.btnContinue);
        RegisterTwoActivity two = next(one, RegisterTwoActivity.class);
        type(two, R.id.letPassword, "secret1");
        // the eye shows the password, still as a text field
        EditText password = two.findViewById(R.id.letPassword);
        // The field gets a 600 by 120 size so an ACTION_UP at x 599, y 60 lands at its right end,
        // mid-height; unlaid, it would have no width.
        password.layout(0, 0, 600, 120);
        password.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 599, 60, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(two, R.id.btnContinue);
        RegisterThreeActivity three = next(two, RegisterThreeActivity.class);
        type(three, R.id.etNickname, "ZoeRiver");
        click(three, R.id.btnContinue);
        RegisterFourActivity four = next(three, RegisterFourActivity.class);
        // Row 1 of the gender list ends up as gender 2 in the stored user.
        clickRow(four.findViewById(R.id.rvGender), 1);
        click(four, R.id.tvBirthday);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The button is reached by position, as child 1 of child 1 of the first child of the
        // dialog's content, so a change to the picker's layout moves it.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        click(((ViewGroup) ((ViewGroup) buttons).getChildAt(1)).getChildAt(1));
        click(four, R.id.btnContinue);
        RegisterMyRoleActivity role = next(four, RegisterMyRoleActivity.class);
        clickRow(role.findViewById(R.id.att_reg_recyclerview), 0);
        click(role, R.id.att_reg_my_role_btn_continue);
        RegisterSixActivity six = next(role, RegisterSixActivity.class);
        click(six, R.id.llLocation);
        chooseFirstPlace();
        click(six, R.id.btnContinue);
        RegisterSevenActivity seven = next(six, RegisterSevenActivity.class);
        click(seven, R.id.rlHeadimage);
        // The alert may or may not appear here, so it is confirmed only when shown.
        if (alert() != null) {
            click(alert().findViewById(R.id.confirm_button));
        }
        pickPictures(seven, 1);
        crop(seven);
        // Waits until cropping has set newheadimg on the registering user before going on.
        waitFor(() -> App.registerUser.getNewheadimg() != null);
        click(seven, R.id.btnContinue);
        next(seven, com.zendenex.transgapp.activity.MainActivity.class);
        // The main screen is the last one: it starts nothing further.
        assertNull(shadowOf(seven).getNextStartedActivity());

        // No member was created in this test, so the only stored user is Zoe.
        JSONObject zoe = backend.backend.users.values().iterator().next();
        assertEquals("zoe@example.com", zoe.getString("email"));
        assertEquals("ZoeRiver", zoe.getString("nickname"));
        assertEquals(2, zoe.getIntValue("gender"));
        // Accepting the picker's date must still give an age of at least 18.
        assertTrue(zoe.getIntValue("age") >= 18);
        assertTrue(!zoe.getString("role").isEmpty() && !zoe.getString("codepath").isEmpty() && !zoe.getString("city").isEmpty());
        // The uploaded head image exists on the backend as a non-empty file.
        assertTrue(backend.fileOf(zoe.getString("newheadimg")).length() > 0);
        assertEquals(zoe.getString("usercode"), App.getUser_2().getUsercode());
    }

    @Test
    public void eachStepRefusesWhatItChecks() throws Exception {
        // Creating Ann makes her email taken, so step one stays put with the email-used toast.
        member("ann", 2);
        RegisterOneActivity one = firstStep();
        type(one, R.id.etEmail, "ann@example.com");
        click(one, R.id.btnContinue);
        waitFor(() -> text(R.string.error_code_email_used).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(one).getNextStartedActivity() == null);

        type(one, R.id.etEmail, "new@example.com");
        click(one, R.id.btnContinue);
        RegisterTwoActivity two = next(one, RegisterTwoActivity.class);
        // Too short a password and, below, too short a nickname each get their length toast; step
        // four refuses to go on with no gender chosen.
        type(two, R.id.letPassword, "abc");
        click(two, R.id.btnContinue);
        assertEquals(text(R.string.enter_reg_password_length), ShadowToast.getTextOfLatestToast());
        type(two, R.id.letPassword, "secret1");
        click(two, R.id.btnContinue);
        RegisterThreeActivity three = next(two, RegisterThreeActivity.class);
        type(three, R.id.etNickname, "Zo");
        click(three, R.id.btnContinue);
        assertEquals(text(R.string.enter_reg_nickname_length), ShadowToast.getTextOfLatestToast());
        type(three, R.id.etNickname, "ZoeRiver");
        click(three, R.id.btnContinue);
        RegisterFourActivity four = next(three, RegisterFourActivity.class);
        click(four, R.id.btnContinue);
        assertEquals(text(R.string.enter_reg_gender), ShadowToast.getTextOfLatestToast());
    }
}
