package com.zendenex.datingapp;

import com.zendenex.datingapp.app.App;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static state between tests: each test starts logged out, and the next one
 * gets an event bus without this test's screens on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void logOut() {
        App.clearUser();
    }

    @After
    public void dropEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
