/*
 * Counts started activities to keep App.isForeground in step, and on a return to the foreground
 * may open GestureUnlockActivity over the screen that is starting.
 */
package com.zendenex.datingapp.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendenex.datingapp.activity.GestureUnlockActivity;
import com.zendenex.datingapp.activity.SplashActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.utils.GestureUnlock;

/**
 * Tracks whether the app is in the foreground. When it comes back with a pattern lock set and a
 * member logged in, the pattern screen is shown first, unless tempClose asks to skip this once.
 */
public class AppLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    public static boolean tempClose;
    /**
     * Started but not yet stopped activities; 0 means the app is in the background.
     */
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old count, so only the step from 0 to 1 runs this block.
        if (started++ == 0) {
            App.isForeground = true;
            // Read and reset together, so a set tempClose skips exactly one return.
            boolean skip = tempClose;
            tempClose = false;
            // Leaving out the lock and splash screens keeps the pattern screen from opening over
            // itself or over startup; a member counts as logged in when a user with a non-empty
            // session id exists.
            if (!skip && !(activity instanceof GestureUnlockActivity) && !(activity instanceof SplashActivity)
                    && GestureUnlock.getInstance().isGestureSet() && App.getUser_2() != null
                    && !TextUtils.isEmpty(App.getUser_2().getSessionid())) {
                activity.startActivity(new Intent(activity, GestureUnlockActivity.class));
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: only the step from 1 to 0 marks the background.
        if (--started == 0) {
            App.isForeground = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
