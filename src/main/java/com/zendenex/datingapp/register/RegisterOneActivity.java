/*
 * Collects and checks the email address that opens registration, then moves to
 * RegisterTwoActivity. Input passes a local pipeline first: spaces are blocked as they are typed,
 * and next() rejects empty or malformed text. Only after that does checkEmail ask the server, and
 * a success status stores the email in the shared App.registerUser before the next screen starts.
 * The request in flight is kept in pendingCallback so onDestroy can cancel it. Back presses play
 * an exit animation that finishes the screen, and a "Register" CloseActivityEvent finishes it
 * directly.
 */
package com.zendenex.datingapp.register;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.FeedbackActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.utils.Utils;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_one)
public class RegisterOneActivity extends BaseActivity {
    @ViewInject(R.id.etEmail)
    private EditText etEmail;
    @ViewInject(R.id.btnContinue)
    private Button btnContinue;
    @ViewInject(R.id.tvTitle)
    private View tvTitle;
    @ViewInject(R.id.contact_us)
    private View contact_us;
    /**
     * Holds the most recent checkEmail request so onDestroy can cancel it; each new call replaces
     * the reference.
     */
    Callback.Cancelable pendingCallback;

    @Event({R.id.btnContinue, R.id.toolbar_rl_back, R.id.contact_us})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                next();
                break;
            // Opens the feedback screen. This link only becomes visible after next() rejects the
            // input.
            case R.id.contact_us:
                Intent intent = new Intent(RegisterOneActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.toolbar_rl_back:// 点击了返回按钮
                if (!isFinishing()) {
                    endBackAnim();
                }
                break;
            default:
                break;
        }
    }

    private void checkEmail(String email) {
        // The loading indicator is dismissed in both onSuccess and onError.
        ShowLoading(getString(R.string.please_later));
        pendingCallback = HttpHelper.checkEmail(email, new ICustomCallback<ResponseBean>() {

            @Override
            public void onSuccess(ResponseBean bean) {
                DismissLoading();
                if (bean.getStatus() == ErrorCodeConfig.Success) {
                    // The email is read from the field again when the reply arrives, so the stored
                    // value is whatever the field holds at that moment.
                    App.registerUser.setEmail(etEmail.getText().toString());
                    Intent intent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
                    startActivity(intent);
                } else {
                    // A non-success status is turned into a message by ErrorCodeConfig, and the
                    // user stays on this screen.
                    ToastMessage.makeText(RegisterOneActivity.this, ErrorCodeConfig.getErrorString(bean.getStatus()), ToastMessage.STYLE_ALERT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                // A failed request shows a generic message and is not retried; the user must tap
                // Continue again.
                ToastMessage.makeText(RegisterOneActivity.this, getString(R.string.sys_request_failed), ToastMessage.STYLE_ALERT).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void endAnimate(View v) {
        // setStartDelay(0) is needed because a view's animator keeps the 500 ms delay set by
        // startAnimate, which would otherwise hold back the exit.
        v.animate().setDuration(300).alpha(0).setStartDelay(0).translationY(80.0f);
    }

    /**
     * Only the email field and the button animate out; the title stays, and finish() is tied to
     * the end of the button's 300 ms animation.
     */
    private void endBackAnim() {
        endAnimate(etEmail);
        btnContinue.animate().setDuration(300).alpha(0).setStartDelay(0).translationY(80.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }
                });
    }

    private void initAnimation() {
        tvTitle.setVisibility(View.VISIBLE);
        // setFillAfter keeps the title at the scale animation's final state instead of snapping
        // back when it ends.
        Animation scale = AnimationUtils.loadAnimation(this, R.anim.scales);
        scale.setFillAfter(true);
        tvTitle.startAnimation(scale);
        startAnimate(etEmail);
        startAnimate(btnContinue);
    }

    private void next() {
        // Both empty input and a bad format reveal the contact link, so the user has a way to ask
        // for help after a failed attempt.
        if (TextUtils.isEmpty(etEmail.getText().toString())) {
            ToastMessage.makeText(RegisterOneActivity.this, getString(R.string.enter_reg_email_error), ToastMessage.STYLE_ALERT).show();
            contact_us.setVisibility(View.VISIBLE);
            return;
        }

        // The format check runs locally through Utils.isEmailValid; only the server, in
        // checkEmail, decides whether the address is accepted.
        if (!Utils.isEmailValid(etEmail.getText().toString())) {
            ToastMessage.makeText(RegisterOneActivity.this, getString(R.string.enter_reg_email_format_error), ToastMessage.STYLE_ALERT).show();
            contact_us.setVisibility(View.VISIBLE);
            return;
        }
        checkEmail(etEmail.getText().toString());
    }


    private void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops a source that is exactly one space, as a typed space is,
                // while null keeps the input unchanged. A paste such as "a b" does not equal " ",
                // so it passes through with its space.
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        // setFilters replaces the whole filter array, so any filter already on the field, such as
        // a maxLength from the layout, is removed.
        editText.setFilters(new InputFilter[]{filter});
    }

    private void startAnimate(View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0);
        v.setTranslationY(80.0f);
        // The 500 ms start delay lets the title's scale animation run before the field and button
        // rise 80 px into place.
        v.animate().setDuration(500).setStartDelay(500).alpha(1.0f).translationY(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            endBackAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        setToolBgAlpha(0f);
        toggleToolbarTitle(true);
        EventBus.getDefault().register(this);
        initAnimation();
        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME Send, IME Done, or a hardware Enter down event all run the same validation
                // as the Continue button.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    next();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // for the action still runs.
                return false;
            }
        });
        setEditTextInhibitInputSpace(etEmail);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancelling the pending request keeps its reply from being handled after this screen is
        // destroyed.
        if (pendingCallback != null) {
            pendingCallback.cancel();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onCloseActivityEvent(CloseActivityEvent event) {
        if ("Register".equals(event.getmActivityName())) {
            finish();
        }
    }
}
