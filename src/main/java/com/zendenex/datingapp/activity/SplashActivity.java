package com.zendenex.datingapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.utils.GestureUnlock;

import org.xutils.view.annotation.ContentView;

/**
 * The launcher. Without a stored session it opens the login screen. With one it opens the main
 * screen, handing on the extras it was started with (a tap on a notification), behind the pattern
 * lock when one is set, and updates the location.
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getSessionid())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Class<?> main;
            try {
                // The main screen is named by getMainActivityString; MainActivity is opened when
                // that class is not found.
                main = Class.forName(getMainActivityString());
            } catch (ClassNotFoundException e) {
                main = MainActivity.class;
            }
            Intent intent = new Intent(this, main);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
                // a notification's data arrives as text; the main screen reads the call's ids as numbers
                for (String key : new String[]{AppType.PUSH_KEY_CALL_APP_ID, AppType.PUSH_KEY_CALL_ROOM_ID}) {
                    if (extras.get(key) instanceof String) {
                        // The text must be a whole decimal number: "42" becomes the int 42.
                        intent.putExtra(key, Integer.parseInt(extras.getString(key)));
                    }
                }
            }
            startActivity(intent);
            // The lock is started after the main screen, so it opens on top of it.
            if (GestureUnlock.getInstance().isGestureSet()) {
                startActivity(new Intent(this, GestureUnlockActivity.class));
            }
            App.getInstance().getGPS();
        }
        // The splash screen finishes in every case, so back never returns to it.
        finish();
    }
}
