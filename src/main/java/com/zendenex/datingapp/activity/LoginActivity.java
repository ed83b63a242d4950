/*
 * Signs in with email and password. login() checks the fields, then sends HttpHelper.Login. On
 * success it stores the returned user, starts the data-loading service, opens the main screen and
 * posts a close event. Disabled and deleted accounts get their own handling, and other statuses
 * show an error. The register, reset-password and feedback links clear CloseThis before
 * navigating, and onResume sets it back. The logo and form slide in on start. Back, from the
 * toolbar or the key, plays the reverse animation and finishes when it ends. A pending request is
 * cancelled in onDestroy.
 */
package com.zendenex.datingapp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.register.RegisterOneActivity;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.Utils;
import com.zendenex.datingapp.view.LineEditText;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.att_include_logo)
    private View att_include_logo;  // LOGO

    @ViewInject(R.id.letEmailOrNikename)
    private LineEditText att_login_let_email_or_nikename;    // 邮箱或者昵称

    @ViewInject(R.id.letPassword)
    private LineEditText att_login_let_password;    // 密码

    @ViewInject(R.id.btnSignin)
    private View att_login_btn_signin;  // 登 录

    @ViewInject(R.id.tvSignup)
    private View att_login_tv_signup;    // 注册新用户

    @ViewInject(R.id.tvResetPW)
    private View att_login_tv_resetpw;   // 重置密码

    @ViewInject(R.id.contact_us)
    private View contact_us;

    @ViewInject(R.id.llConnect)
    private View llConnect;

    /**
     * Handle to the request in flight. Each login() call replaces it, and onDestroy cancels it if
     * it is still live.
     */
    Callback.Cancelable loginCall = null;

    @Event(value = {R.id.toolbar_rl_back, R.id.tvSignup, R.id.tvResetPW, R.id.btnSignin, R.id.contact_us})
    private void OnClick(View view) {
        // Every link that opens another screen clears CloseThis first. onResume sets it to true
        // again when this screen returns.
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                // Skipped once the activity is already finishing, so the exit animation is not
                // started over.
                if (!isFinishing())
                    endBackAnim();
                break;
            case R.id.tvSignup:
                CloseThis = false;
                startActivity(new Intent(LoginActivity.this, RegisterOneActivity.class));
                break;
            case R.id.tvResetPW:
                CloseThis = false;
                startActivity(new Intent(mActivity, ResetPasswordActivity.class));
                break;
            case R.id.btnSignin:
                login();
                break;
            case R.id.contact_us:
                CloseThis = false;
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Checks run in order and stop at the first failure: an empty field, then email format, then
     * length. For example, the password "abc12" (5 chars) fails the length check and no request is
     * sent.
     */
    private void login() {
        String email = att_login_let_email_or_nikename.getText().toString();
        String password = att_login_let_password.getText().toString();

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            ToastMessage.makeText(LoginActivity.this, getString(R.string.enter_reg_error),
                    ToastMessage.STYLE_ALERT).show();
            return;
        }

		if (!Utils.isEmailValid(email)) {
            ToastMessage.makeText(LoginActivity.this, getString(R.string.enter_reg_email_format_error),
                    ToastMessage.STYLE_ALERT).show();
			return;
		}

		if (password.length() < 6) {
            ToastMessage.makeText(LoginActivity.this, getString(R.string.enter_reg_password_length),
                    ToastMessage.STYLE_ALERT).show();
			return;
		}

        // The request bean carries only the typed email and password.
        UserBasicBean user = new UserBasicBean();
        user.setEmail(email);
        user.setPassword(password);

        // 登 陆
        ShowLoading(getString(R.string.please_later));
        // The loading indicator is shown before sending. In onSuccess it is dismissed before the
        // status is examined.
        loginCall = HttpHelper.Login(user, new Callback.CommonCallback<ResponseBean>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation and network errors both reveal the contact-us link, so the user has
                // a way to report the failed sign-in.
                contact_us.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showErrorMsg(R.string.re_login_err);
                contact_us.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {

                DismissLoading();

                if (responseBean.getStatus() == ErrorCodeConfig.Success) {
                    // The result string is parsed as JSON into a user. The typed password is set
                    // on it before App.saveUser, so the stored user carries the password the user
                    // entered.
                    UserBasicBean loginUser = JSON.parseObject(responseBean.getResult(), UserBasicBean.class);
                    if (!TextUtils.isEmpty(password)) {
                        loginUser.setPassword(password);
                    }
                    App.saveUser(loginUser);

                    TaskManager.StartLoadDataSrvice();

                    // The main screen class is resolved by name from getMainActivityString(). If
                    // no class has that name, MainActivity is used.
                    Class<?> mainClass;
                    try {
                        mainClass = Class.forName(getMainActivityString());
                    } catch (ClassNotFoundException e) {
                        mainClass = MainActivity.class;
                    }
                    startActivity(new Intent(mActivity, mainClass));
                    // Posted after the main screen is started. Subscribers compare the name
                    // "Login" to decide whether to close.
                    EventBus.getDefault().post(new CloseActivityEvent("Login"));
                } else if (responseBean.getStatus() == ErrorCodeConfig.DISABLE_ACCOUNT) {
                   //用户被冻结，刷新用户信息
                    UserBasicBean loginUser = JSON.parseObject(responseBean.getResult(), UserBasicBean.class);
                    // Disabled account: the returned user also gets the typed password. It is then
                    // passed to App.setUser, not saveUser, before onActivationCount runs.
                    if(!TextUtils.isEmpty(password)){
                        loginUser.setPassword(password);
                    }
                    App.setUser(loginUser);
                    onActivationCount();
                    contact_us.setVisibility(View.VISIBLE);
                }  else if (responseBean.getStatus() == ErrorCodeConfig.DELETE_ACCOUNT) {
                    //用于账号已删除
                    onAccountDele(true);
                    // Deleted-account and unknown statuses both end by showing the contact-us
                    // link. Unknown codes go to showSerErrorMsg.
                    contact_us.setVisibility(View.VISIBLE);
                } else {
                    showSerErrorMsg(responseBean.getStatus());
                    contact_us.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The filter replaces these field's filters. It drops an insertion only when the inserted text
     * equals exactly " ". Returning null keeps any other input, so pasted text containing spaces
     * passes through.
     */
    private void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    private void initUI() {
        att_include_logo.setVisibility(View.VISIBLE);
        // The logo starts transparent, 80 px above its place, and fades down into position over
        // 800 ms. startAnimate does the mirror image from 80 px below for llConnect.
        att_include_logo.setAlpha(0);
        att_include_logo.setTranslationY(-80);
        att_include_logo.animate().setDuration(800).alpha(1).translationY(0);

        startAnimate(llConnect);

        setEditTextInhibitInputSpace(att_login_let_email_or_nikename);
    }

    private void startAnimate(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        view.setTranslationY(80);
        view.animate().setDuration(800).alpha(1).translationY(0);
    }

    private void endAnimate(View view) {
        view.animate().setDuration(300).alpha(0).translationY(80);
    }

    /**
     * The exit animations run for 300 ms, reversing the entry offsets. finish() is attached to the
     * sign-in button's animation end, so the screen closes after that button has faded out.
     */
    private void endBackAnim() {
        att_include_logo.animate().setDuration(300).alpha(0).translationY(-80);
        endAnimate(llConnect);
        att_login_btn_signin.animate().setDuration(300).alpha(0).translationY(80)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        // Set on creation so this screen starts in the same CloseThis state that onResume
        // restores.
        CloseThis = true;
        // The toolbar is laid over the content and fully transparent, so the logo can sit behind
        // it.
        setToolbarOverlay(true);

        setToolBgAlpha(0);

        att_login_let_password.setDrawableRightListener(new LineEditText.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view, boolean isVis) {

                // When isVis is true, the field shows the open-eye icon and plain text; otherwise
                // it shows the closed icon and masked text. Both icons are tinted with the theme
                // color. The typeface is copied from the email field after each input-type change,
                // because a password input type switches Android to a monospace font.
                if (isVis) {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.icon_password_show);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color),
                            PorterDuff.Mode.SRC_IN);
                    att_login_let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    att_login_let_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    att_login_let_password.setTypeface(att_login_let_email_or_nikename.getTypeface());
                } else {
                    Drawable drawable = getResources().getDrawable(
                            R.drawable.icon_password_close);

                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.setColorFilter(ContextCompat.getColor(App.getInstance(), R.color.theme_color),
                            PorterDuff.Mode.SRC_IN);
                    att_login_let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                    att_login_let_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    att_login_let_password.setTypeface(att_login_let_email_or_nikename.getTypeface());
                }

            }

        });
        att_login_let_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Because && binds tighter than ||, this reads as: SEND or DONE, or a non-null
                // Enter key-down event. Returning false leaves the editor's default handling in
                // place after login() starts.
                if (i == EditorInfo.IME_ACTION_SEND
                        || i == EditorInfo.IME_ACTION_DONE
                        || keyEvent != null
                        && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    login();
                }
                return false;
            }
        });

        initUI();
    }

    @Override
    protected void onDestroy() {
        // Cancels only a request that exists and has not already been cancelled.
        if (loginCall != null && !loginCall.isCancelled()) {
            loginCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed and plays the exit animation, so the framework's default back
        // handling does not run. finish() comes from the animation listener.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            endBackAnim();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores CloseThis after returning from a screen opened by a link. It also reapplies the
        // email field's typeface to the password field.
        CloseThis = true;

        att_login_let_password.setTypeface(att_login_let_email_or_nikename.getTypeface());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
