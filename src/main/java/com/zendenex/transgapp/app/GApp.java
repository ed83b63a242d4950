package com.zendenex.transgapp.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.appenum.CallUITypeEnum;
import com.zendenex.datingapp.event.PushMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The app: the shared App, and where the incoming-call UI stands. A call invitation that reaches
 * the running app makes it StartShow, one opened from a notification ShowNotify; the main screen's
 * banner then takes it to ShowTop, the call screen to ShowCall and back to Hide.
 */
public class GApp extends App {
    /**
     * Null until onCreate runs.
     */
    private static GApp instance;
    /**
     * Starts at Hide. It is read and written from the push subscriber and the activity callbacks.
     */
    public CallUITypeEnum callUITypeEnum = CallUITypeEnum.Hide;

    public static GApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered once and never unregistered; the Application lives as long as the process.
        EventBus.getDefault().register(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Bundle extras = activity.getIntent().getExtras();
                // The extras hold the push type as a string, so the int constant is compared
                // through String.valueOf. Only Hide moves to ShowNotify, so a call UI already
                // showing is not reset.
                if (extras != null && String.valueOf(AppType.PUSH_TYPE_INT_CALL).equals(extras.getString(AppType.PUSH_KEY_TYPE))
                        && callUITypeEnum == CallUITypeEnum.Hide) {
                    callUITypeEnum = CallUITypeEnum.ShowNotify;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Runs before the screens hear of the invitation (type 18) or its cancel (type 20).
     */
    @Subscribe(priority = 1)
    public void onPushMessageEvent(PushMessageEvent event) {
        // The event must carry a remote message, or this throws.
        int type = event.getRemoteMessageBean().getType();
        // A second invitation while the call UI is showing leaves the state alone.
        if (type == AppType.PUSH_TYPE_INT_CALL && callUITypeEnum == CallUITypeEnum.Hide) {
            callUITypeEnum = CallUITypeEnum.StartShow;
        } else if (type == AppType.PUSH_TYPE_INT_CALL_CANCEL && callUITypeEnum != CallUITypeEnum.ShowCall) {
            callUITypeEnum = CallUITypeEnum.Hide;
        }
    }
}
