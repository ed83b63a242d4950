/*
 * Shows the current user's photo verification state and lets them start verification when it is
 * neither pending nor passed. InitView reads the cached user and maps its state to the label text,
 * colour and whether the label is clickable. The click handler reads the same user to decide
 * whether to open the photo screen. The screen registers for RefreshProfileUI, which the photo
 * screen posts after a successful upload, and closes itself when it arrives.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.event.RefreshProfileUI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_verify)
public class VerifyActivity extends BaseActivity {

    /**
     * Set in InitView and reused by the click handler.
     */
    UserBasicBean user;
    @ViewInject(R.id.tvVerify)
    TextView tvVerify;

    private void InitView() {
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);

        user = App.getUser_2();
        // Without a user there is no state to show, so the screen closes before reading one.
        if (user == null) {
            finish();
            return;
        }
        if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PENDING) {
            tvVerify.setText(R.string.Pending);
            tvVerify.setTextColor(ContextCompat.getColor(mContext, R.color.confirm));
            tvVerify.setEnabled(false);
        } else if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
            tvVerify.setText(R.string.label_successful);
            tvVerify.setEnabled(false);
            tvVerify.setTextColor(ContextCompat.getColor(mContext, R.color.verify_successful));
        } else if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_BLOCK) {
            tvVerify.setText(R.string.not_pass);
            tvVerify.setEnabled(true);
            tvVerify.setTextColor(ContextCompat.getColor(mContext, R.color.alert));
        } else {
            tvVerify.setText(R.string.label_verify);
            tvVerify.setEnabled(true);
            tvVerify.setTextColor(ContextCompat.getColor(mContext, R.color.verify_default));
        }
    }

    @Event(value = {R.id.toolbar_rl_back, R.id.llVerify, R.id.tvVerify})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.tvVerify:
            case R.id.llVerify:
                // The label is disabled for pending and passed, but the llVerify row is not, so
                // this check also stops the row from opening the photo screen; blocked users may
                // submit again.
                if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PENDING || user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) return;
                startActivity(new Intent(mContext, VerifyPhotoActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setToolbarTitle(getString(R.string.set_verification));
        InitView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserProfileUI(RefreshProfileUI event) {
        // Closes rather than redrawing; opening the screen again runs onCreate, which rebuilds it
        // from the updated cached user.
        finish();
    }

}
