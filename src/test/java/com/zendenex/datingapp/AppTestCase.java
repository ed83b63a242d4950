package com.zendenex.datingapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.HttpConfig;
import com.zendenex.datingapp.http.ICustomCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Each test starts logged out, with its own backend stand-in on 127.0.0.1; Robolectric keeps
 * static state between tests, so the next one gets an event bus without this test's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendServer backend;

    /**
     * Catches what a call answers.
     */
    public static class Answer<T> implements ICustomCallback<T> {
        public volatile T result;
        public volatile Throwable error;

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            error = ex;
        }

        @Override
        public void onFinished() {
        }

        public T get() {
            waitFor(() -> result != null || error != null);
            if (error != null) {
                throw new AssertionError(error);
            }
            return result;
        }
    }

    @Before
    public void logOut() throws Exception {
        App.clearUser();
        backend = new BackendServer(0, null).start();
        HttpConfig.BASE_URL = backend.baseUrl;
    }

    @After
    public void dropEventBus() throws Exception {
        backend.stop();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Runs the main thread's work until the condition holds (10 s at most).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A member of the stand-in, as the sign-up sends one: email NAME@example.com, password secret1.
     */
    protected JSONObject member(String name, int gender) throws Exception {
        return backend.backend.register(JSONObject.of("email", name + "@example.com", "password", "secret1",
                "nickname", name, "gender", gender, "age", 30, "codepath", "1|11|111", "city", "Portland"));
    }

    /**
     * Stores the member in the app with a new session of the stand-in, as a login does.
     */
    protected UserBasicBean signIn(JSONObject member) {
        UserBasicBean user = JSON.parseObject(backend.backend.self(member, backend.backend.session(member)).toJSONString(), UserBasicBean.class);
        user.setPassword("secret1");
        App.saveUser(user);
        return user;
    }
}
