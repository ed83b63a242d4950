/*
 * Offers to set a gesture unlock after login. onCreate clears any stored gesture code first.
 * Either button opens the main activity if it is not already running, posts a CloseActivityEvent
 * for "Login" and finishes this screen; only btnSetNow calls createGestureUnlock before finishing.
 */
package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.utils.GestureUnlock;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_set_pattern)
public class SetPatternActivity extends BaseActivity {
    @Event({R.id.btnCancle, R.id.btnSetNow})
    private void OnClick(View v) {
        Class mclass;
        try {
            // The main screen class is resolved by name; if that name does not resolve,
            // MainActivity is used.
            mclass = Class.forName(getMainActivityString());
        } catch (ClassNotFoundException e) {
            mclass = MainActivity.class;
        }
        if(!isExistMainActivity(mclass)) {
            Intent intent = new Intent(mContext, mclass);
            startActivity(intent);
        }
        EventBus.getDefault().post(new CloseActivityEvent("Login"));
        switch (v.getId()) {
            case R.id.btnCancle:
                finish();
                break;
            case R.id.btnSetNow:
                GestureUnlock.getInstance().createGestureUnlock();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GestureUnlock.getInstance().clearGestureCode();
    }
}
