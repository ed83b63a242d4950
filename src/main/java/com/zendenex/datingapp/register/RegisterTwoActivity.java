/*
 * Collects a password as the second registration step, stores it on the shared App.registerUser,
 * and opens RegisterThreeActivity. Tapping the icon on the right of the password field toggles
 * between masked and visible text, through a listener from LineEditText that swaps the icon and
 * the input type together. Continue and the keyboard's Done, Send or Enter action run the
 * emptiness and length checks in next(). EventBus registration spans onCreate to onDestroy so a
 * "Register" close event can finish the screen. Back plays an exit animation that finishes it when
 * done.
 */
package com.zendenex.datingapp.register;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.view.LineEditText;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_two)
public class RegisterTwoActivity extends BaseActivity {

    @ViewInject(R.id.btnContinue)
    private Button btnContinue;
    @ViewInject(R.id.letPassword)
    private LineEditText letPassword;
    @ViewInject(R.id.tvTitle)
    private View tvTitle;

    /**
     * xUtils routes clicks on these ids to this private method.
     */
    @Event({R.id.btnContinue, R.id.toolbar_rl_back})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                next();
                break;
            case R.id.toolbar_rl_back:
                // Skips the exit animation when the activity is already finishing.
                if (!isFinishing()) {
                    endBackAnim();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar fields come from BaseActivity. The back button is shown, the other slot is
        // hidden but keeps its space, and the toolbar background becomes transparent.
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        setToolBgAlpha(0);
        toggleToolbarTitle(true);
        // Paired with unregister in onDestroy; without it the close event would not reach this
        // screen.
        EventBus.getDefault().register(this);
        initData();
        initAnimation();
        letPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Send, or a hardware Enter key-down all submit. The event can be null for
                // keyboard actions. Returning false leaves the keyboard's default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    next();
                }
                return false;
            }
        });
    }

    @Subscribe
    public void onCloseActivityEvent(CloseActivityEvent event) {

        String action = event.getmActivityName();
        // Only "Register"-named events finish this step.
        if ("Register".equals(action)) {
            finish();
        }
    }
    /**
     * 密码显示隐藏
     */
    private void initData() {
        // LineEditText reports a tap on its right drawable along with isPassword. When it is true,
        // the field switches to visible text with the show icon; when it is false, it returns to
        // masked text with the close icon. Each branch tints its icon with theme_color using
        // SRC_IN, so the icon's shape is filled with that color.
        letPassword.setDrawableRightListener(new LineEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view, boolean isPassword) {
                if (isPassword) {
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_password_show);
                    drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                    drawableRight.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    // Visible-password input type shows the characters while still avoiding
                    // suggestions; like masking, it needs the text class too.
                    letPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    letPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                } else {
                    Drawable drawableRight = getResources().getDrawable(R.drawable.icon_password_close);
                    drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                    drawableRight.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color), PorterDuff.Mode.SRC_IN);
                    letPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    letPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                }
            }
        });
    }

    /**
     * 校验密码并进入下一步
     */
    private void next() {
        // Empty text gets the missing-password alert. Otherwise fewer than 6 characters gets the
        // length alert: "12345" is rejected and "123456" passes. No upper bound or character rule
        // is checked here.
        if (TextUtils.isEmpty(letPassword.getText().toString())) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_password_error), ToastMessage.STYLE_ALERT).show();
            return;
        }
        if (letPassword.getText().toString().length() < 6) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_password_length), ToastMessage.STYLE_ALERT).show();
            return;
        }
        // Saved only after both checks pass. The next step then opens while this screen stays on
        // the back stack beneath it.
        App.registerUser.setPassword(letPassword.getText().toString());
        Intent it = new Intent(RegisterTwoActivity.this, RegisterThreeActivity.class);
        startActivity(it);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back key-down runs the exit animation and is consumed; finish() comes when
                    // the animation ends.
                    endBackAnim();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initAnimation() {
        tvTitle.setVisibility(View.VISIBLE);
        // The title scales and keeps its final state. The password field and the button fade in
        // through startAnimate.
        Animation scale = AnimationUtils.loadAnimation(this, R.anim.scales);
        scale.setFillAfter(true);
        tvTitle.startAnimation(scale);

        startAnimate(letPassword);
        startAnimate(btnContinue);
    }

    private void startAnimate(View view) {
        view.setVisibility(View.VISIBLE);
        // Each view starts 80 px lower and transparent. After a 500 ms delay it rises and fades in
        // over 500 ms.
        view.setAlpha(0);
        view.setTranslationY(80);
        view.animate().setDuration(500L).setStartDelay(500L).alpha(1.0f).translationY(0);
    }

    private void endAnimate(View view) {
        // Over 300 ms the view fades out and drops 80 px. The start delay is reset from the 500 ms
        // left by startAnimate.
        view.animate().setDuration(300L).alpha(0.0f).setStartDelay(0L).translationY(80);
    }

    private void endBackAnim() {
        endAnimate(letPassword);
        // Only the button's animation finishes the activity. The field's 300 ms fade ends at the
        // same time.
        btnContinue.animate().setDuration(300L).alpha(0.0f).setStartDelay(0L).translationY(80).setListener(new AnimatorListenerAdapter() {
                                                                                                               @Override
                                                                                                               public void onAnimationEnd(Animator animation) {
                                                                                                                   finish();
                                                                                                               }
                                                                                                           }
        );
    }
}
