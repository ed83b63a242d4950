/*
 * Sends each settings row to its screen or action. Logging out tears things down in a set order.
 * Background tasks are stopped and caches cleared, the user is dropped from App, and the splash
 * screen is started. Then the local database is emptied, and a CloseActivityEvent naming
 * MainActivity is posted so the main screen can close.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.CacheUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * The settings: the blocked members, the pattern lock, feedback, the update check, pausing or
 * deleting the account, and logging out.
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @Event({R.id.toolbar_rl_back, R.id.llSetBlocked, R.id.llSetPattern, R.id.llSetFeedback,
            R.id.llSetUpdate, R.id.llSetDisable, R.id.btnLogout})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.llSetBlocked:
                startActivity(new Intent(this, BlockedListActivity.class));
                break;
            case R.id.llSetPattern:
                startActivity(new Intent(this, SetPatternActivity.class));
                break;
            case R.id.llSetFeedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.llSetUpdate:
                // The update check runs here, through BaseActivity, instead of opening a screen.
                LoadUpdateVersion(true);
                break;
            case R.id.llSetDisable:
                startActivity(new Intent(this, DisableActivity.class));
                break;
            case R.id.btnLogout:
                logout();
                break;
        }
    }

    private void logout() {
        TaskManager.StopUpdaeUserInfo();
        TaskManager.StopUpdataSrvice();
        CacheUtils.CleanAllCache();
        TaskManager.StartIMStopSrvice();
        // The user is cleared before SplashActivity is started, because the splash screen's
        // session check decides between the login and main screens.
        App.clearUser();
        startActivity(new Intent(this, SplashActivity.class));
        new DbDao().deleAll();
        // The event carries MainActivity's class name; subscribers compare it with their own name,
        // as GestureUnlockActivity does.
        EventBus.getDefault().post(new CloseActivityEvent(MainActivity.class.getName()));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.setting);
        toolbar_rl_back.setVisibility(View.VISIBLE);
    }
}
