/*
 * Reads a pattern as the order in which nine numbered buttons are tapped, building a digit string.
 * Each dot counts only once, because a selected button ignores further taps. done either checks
 * the string against GestureUnlock's stored code or, in create mode, runs a two-step confirmation
 * whose first entry is held in first. Clearing and every failed attempt reset the string and all
 * dot selections together, so the text matches what is highlighted. The activity is registered on
 * EventBus from onCreate to onDestroy so a CloseActivityEvent naming it can close it.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.utils.GestureUnlock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The pattern lock: nine dots touched in order, at least four. Drawing a new pattern (CREATE)
 * takes it twice and keeps it; otherwise the pattern unlocks the app (back leaves the app), and
 * "forgot" leads to a password reset.
 */
@ContentView(R.layout.activity_gesture_unlock)
public class GestureUnlockActivity extends BaseActivity {
    /**
     * Intent extra key. A true boolean under it selects create mode, which also hides the forgot
     * link and lets back behave normally.
     */
    public static final String CREATE = "create";
    private static final int MIN_DOTS = 4;

    @ViewInject(R.id.glGestureDots)
    private GridLayout glGestureDots;
    @ViewInject(R.id.tvGestureHint)
    private TextView tvGestureHint;
    @ViewInject(R.id.tvGestureForgot)
    private View tvGestureForgot;

    /**
     * Digits of the tapped dots in order; for example, tapping 1, 5, 9 and 6 gives "1596".
     */
    private final StringBuilder pattern = new StringBuilder();
    private boolean create;
    /**
     * The first entry in create mode, or null while no entry is waiting to be confirmed.
     */
    private String first;

    @Event({R.id.btnGestureDone, R.id.btnGestureClear, R.id.tvGestureForgot})
    private void onClick(View view) {
        if (view.getId() == R.id.btnGestureClear) {
            // Clearing during the confirm step keeps first, so the hint asks for a repeat rather
            // than a new pattern.
            clear(create && first != null ? R.string.gesture_repeat : hint());
        } else if (view.getId() == R.id.tvGestureForgot) {
            startActivity(new Intent(this, ResetPasswordActivity.class));
        } else {
            done();
        }
    }

    private int hint() {
        return create ? R.string.gesture_draw_new : R.string.gesture_draw;
    }

    private void clear(int hint) {
        pattern.setLength(0);
        for (int i = 0; i < glGestureDots.getChildCount(); i++) {
            glGestureDots.getChildAt(i).setSelected(false);
        }
        tvGestureHint.setText(hint);
    }

    private void done() {
        // The length equals the dot count, since each dot adds one digit. An entry such as "159"
        // is refused in both modes.
        if (pattern.length() < MIN_DOTS) {
            clear(R.string.gesture_too_short);
        } else if (!create) {
            if (GestureUnlock.getInstance().checkGestureCode(pattern.toString())) {
                finish();
            } else {
                clear(R.string.gesture_wrong);
            }
        } else if (first == null) {
            first = pattern.toString();
            clear(R.string.gesture_repeat);
        } else if (first.equals(pattern.toString())) {
            GestureUnlock.getInstance().saveGestureCode(first);
            ShowTopMsg(R.string.gesture_saved);
            finish();
        } else {
            // A mismatch drops first, so the next entry counts as a new first pattern.
            first = null;
            clear(R.string.gesture_mismatch);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        create = getIntent().getBooleanExtra(CREATE, false);
        tvGestureForgot.setVisibility(create ? View.GONE : View.VISIBLE);
        // Buttons 1 to 9 are added in order, so each button's digit is its child index plus one.
        for (int i = 1; i <= 9; i++) {
            Button dot = new Button(this);
            dot.setText(String.valueOf(i));
            dot.setBackgroundResource(R.drawable.gesture_dot);
            final String digit = String.valueOf(i);
            // Selection doubles as the used-dot flag; clear resets it for every child.
            dot.setOnClickListener(v -> {
                if (!v.isSelected()) {
                    v.setSelected(true);
                    pattern.append(digit);
                }
            });
            glGestureDots.addView(dot);
        }
        clear(hint());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Closed once the password reset logs the member out.
     */
    @Subscribe
    public void onCloseActivityEvent(CloseActivityEvent event) {
        // Only an event naming this class closes it; events meant for other screens are ignored.
        if (GestureUnlockActivity.class.getName().equals(event.getmActivityName())) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While unlocking, back moves the whole task to the background instead of finishing this
        // activity, so the screen underneath is not uncovered.
        if (keyCode == KeyEvent.KEYCODE_BACK && !create) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
