package com.zendenex.datingapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.bean.UserBasicBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    private Intent launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutStoredUserTheLoginScreenShows() {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    @Test
    public void withStoredSessionTheMainScreenIsAskedFor() {
        UserBasicBean user = new UserBasicBean();
        user.setUsercode("u1");
        user.setSessionid("s1");
        user.setPassword("secret1");
        App.saveUser(user);
        Intent next = launch();
        assertEquals("com.zendenex.transgapp.activity.MainActivity", next.getComponent().getClassName());
    }
}
