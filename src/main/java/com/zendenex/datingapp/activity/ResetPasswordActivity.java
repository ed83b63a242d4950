/*
 * Lets a user ask for a password reset by email. The submit click rejects an empty field, then a
 * malformed address, and only then sends a UserBasicBean holding just the email through
 * HttpHelper.ResetPw. When the server reports success, confirming the success dialog runs
 * clearAll, which signs the user out on this device and returns to SplashActivity. onCreate
 * installs an input filter that blocks typed spaces in the account field.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.GestureUnlock;
import com.zendenex.datingapp.utils.Utils;
import com.zendenex.datingapp.view.LineEditText;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_pwd)
public class ResetPasswordActivity extends BaseActivity {

    /**
     * Link to the feedback screen, made visible once any reset request has ended.
     */
    @ViewInject(R.id.contact_us)
    private View contact_us;
    @ViewInject(R.id.att_reset_account)
    private LineEditText act_reset_account;

    @Event({R.id.toolbar_rl_back,R.id.contact_us,R.id.att_reset_btn_none})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.contact_us://跳转到反馈页面
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case  R.id.att_reset_btn_none:
                String act = act_reset_account.getText().toString();
                // The empty check runs before the format check, so an empty field only shows the
                // empty-field message.
                if (TextUtils.isEmpty(act)){
                    ToastMessage.makeText(this, getString(R.string.enter_reser_error), ToastMessage.STYLE_ALERT).show();
                }else if(!Utils.isEmailValid(act)){
                    ToastMessage.makeText(this, getString(R.string.enter_reg_email_format_error), ToastMessage.STYLE_ALERT).show();
                }else{
                    ShowLoading();
                    // Only the email is set on this temporary bean; the request identifies the
                    // account by it.
                    UserBasicBean tempBean = new UserBasicBean();
                    tempBean.setEmail(act);
                    HttpHelper.ResetPw(tempBean, new Callback.CommonCallback<ResponseBean>() {
                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        // A transport error resets nothing: it is shown as a network error and
                        // the local session is kept.
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            NetWorkErr();
                        }

                        @Override
                        public void onSuccess(ResponseBean data) {
                            if (data.getStatus() == ErrorCodeConfig.Success) {
                                showSuccessMsg(R.string.reset_success, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Local sign-out happens only after the user confirms the
                                        // success dialog, not as soon as the response arrives.
                                        clearAll();
                                    }
                                });

                            } else {
                                showSerErrorMsg(data.getStatus());

                            }
                        }

                        @Override
                        public void onFinished() {
                            // Runs after success, error or cancel, so the contact link appears
                            // whatever the result.
                            contact_us.setVisibility(View.VISIBLE);

                        }
                    });
                }

                break;
        }
    }
    //清空所有数据
    private void clearAll() {
        GestureUnlock.getInstance().clearGestureCode();
        TaskManager.StopUpdaeUserInfo();
        TaskManager.StopUpdataSrvice();
        CacheUtils.CleanAllCache();//清除本地缓存
        TaskManager.StartIMStopSrvice();//结束IM服务
        App.clearUser();//清除内存的用户信息
        // SplashActivity is started before the other screens are told to close, so a fresh entry
        // screen is open once MainActivity and GestureUnlockActivity go away.
        startActivity(new Intent(this,SplashActivity.class));
        new DbDao().deleAll();
        // Each CloseActivityEvent carries the class name of the screen that should close itself.
        EventBus.getDefault().post(new CloseActivityEvent(MainActivity.class.getName()));
        EventBus.getDefault().post(new CloseActivityEvent(GestureUnlockActivity.class.getName()));
        finish();
    }


    /**
     * 不输入空格
     */
    private void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Only a source equal to a single space is dropped; inserted text such as "a b" is
                // not equal to " " and passes through unchanged.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the field with this single one.
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.act_name_resetpassword));
        setEditTextInhibitInputSpace(act_reset_account);
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }
}
