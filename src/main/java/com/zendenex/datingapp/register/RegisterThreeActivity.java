/*
 * Collects a nickname as the third registration step, stores it on the shared App.registerUser,
 * and opens RegisterFourActivity. Input is filtered as it is typed: a lone space is dropped, and
 * so is any inserted text that contains a listed punctuation mark. Continue and the keyboard's
 * Done, Send or Enter action all run the same checks in next(). EventBus registration spans
 * onCreate to onDestroy so a "Register" close event can finish the screen. Back plays an exit
 * animation that finishes the activity when it ends.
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
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_three)
public class RegisterThreeActivity extends BaseActivity {


    @ViewInject(R.id.btnContinue)
    private Button btnContinue;
    @ViewInject(R.id.etNickname)
    private EditText etNickname;
    @ViewInject(R.id.tvTitle)
    private View tvTitle;
    /**
     * Regex character class of ASCII and full-width punctuation and symbols. The input filter
     * rejects any typed or pasted chunk that contains one of them.
     */
    private String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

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
                // Skips the exit animation when the activity is already finishing, so repeated
                // taps do not restart it.
                if (!isFinishing()) {
                    endBackAnim();
                }
                break;
            default:
                break;
        }
    }



    /**
     * 校验昵称并进入下一步
     */
    private void next() {

        // Empty text gets its own alert. Otherwise fewer than 6 characters gets the length alert:
        // "abcde" is rejected and "abcdef" passes.
        if (TextUtils.isEmpty(etNickname.getText().toString())) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_nickname_error), ToastMessage.STYLE_ALERT).show();
            return;
        }
        if (etNickname.getText().toString().length() < 6) {
            ToastMessage.makeText(this, getString(R.string.enter_reg_nickname_length), ToastMessage.STYLE_ALERT).show();
            return;
        }
        // Stored only after both checks pass, so registerUser never receives an empty or short
        // nickname from this screen.
        App.registerUser.setNickname(etNickname.getText().toString());
        Intent it = new Intent(RegisterThreeActivity.this, RegisterFourActivity.class);
        startActivity(it);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    // 只能输入字母、数字和下划线
    private boolean isRegisterUserName(String userName) {
        // The whole string must be one or more ASCII letters, digits or underscores. matches()
        // anchors the pattern, so "a_1" returns true while "a b" or an empty string returns false.
        boolean flag = false;
        String userNameStr = "^[0-9a-zA-Z_]{1,}$";
        Pattern p = Pattern.compile(userNameStr);
        Matcher m = p.matcher(userName);
        flag = m.matches();
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        setToolBgAlpha(0);
        toggleToolbarTitle(true);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initAnimation();
        etNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Send, or a hardware Enter key-down all submit. The event can be null for
                // keyboard actions, hence the null check. Returning false still lets the keyboard
                // run its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    next();
                }
                return false;
            }
        });

        // setFilters replaces any filters the field already had with this single one.
        setEditTextInhibitInputSpace(etNickname);
    }


    private void  setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter=new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Runs for each edit, with the inserted text in source. Returning "" discards the
                // insertion and returning null keeps it. A single typed space is dropped. A paste
                // such as "ab#c" is dropped whole, because one match rejects the entire chunk.
                Matcher matcher=Pattern.compile(speChat).matcher(source.toString());
                if(source.equals(" ")) return "";
                if(matcher.find()) return "";
                else return null;
            }

        };
        editText.setFilters(new InputFilter[]{filter});
    }


    @Subscribe
    public void onCloseActivityEvent(CloseActivityEvent event) {

        String action = event.getmActivityName();
        // Only "Register" close events finish this step.
        if ("Register".equals(action)) {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back key-down plays the exit animation instead of finishing at once. Returning
                // true stops the default back handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    endBackAnim();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initAnimation() {
        tvTitle.setVisibility(View.VISIBLE);
        // The title scales and keeps its final state. The nickname field and the button fade in
        // through startAnimate.
        Animation scale = AnimationUtils.loadAnimation(this, R.anim.scales);
        scale.setFillAfter(true);
        tvTitle.startAnimation(scale);

        startAnimate(etNickname);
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
        // Over 300 ms the view fades out and drops 80 px. The delay is reset to zero after the 500
        // ms set by startAnimate.
        view.animate().setDuration(300L).alpha(0.0f).setStartDelay(0L).translationY(80);
    }

    private void endBackAnim() {
        endAnimate(etNickname);
        // finish() waits for the button's animation to end. The field's matching 300 ms animation
        // ends at the same moment.
        btnContinue.animate().setDuration(300L).alpha(0.0f).setStartDelay(0L).translationY(80).setListener(new AnimatorListenerAdapter() {
                                                                                                               @Override
                                                                                                               public void onAnimationEnd(Animator animation) {
                                                                                                                   finish();
                                                                                                               }
                                                                                                           }
        );
    }
}
