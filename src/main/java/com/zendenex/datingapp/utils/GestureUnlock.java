/*
 * Keeps the pattern lock in the private "gesture" preferences under the key "code".
 * saveGestureCode stores the SHA-256 digest of the drawn pattern as lowercase hex,
 * checkGestureCode digests an attempt the same way and compares the two, and clearGestureCode
 * removes the key. isGestureSet only checks that the key exists. getInstance hands out one shared
 * instance, and createGestureUnlock opens the pattern screen in create mode.
 */
package com.zendenex.datingapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zendenex.datingapp.activity.GestureUnlockActivity;
import com.zendenex.datingapp.app.App;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The pattern lock: the pattern (the order of the dots drawn) is kept as a SHA-256 digest.
 */
public class GestureUnlock {
    private static final GestureUnlock INSTANCE = new GestureUnlock();

    public static GestureUnlock getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("gesture", Context.MODE_PRIVATE);
    }

    private static String digest(String pattern) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(pattern.getBytes(StandardCharsets.UTF_8));
            return ObjectToSerializeUtil.bytesToHexString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isGestureSet() {
        return prefs().contains("code");
    }

    public void saveGestureCode(String pattern) {
        prefs().edit().putString("code", digest(pattern)).apply();
    }

    public boolean checkGestureCode(String pattern) {
        // With no pattern saved the stored value is null, so equals is false and every attempt
        // fails.
        return digest(pattern).equals(prefs().getString("code", null));
    }

    public void clearGestureCode() {
        prefs().edit().remove("code").apply();
    }

    /**
     * Opens the pattern screen to draw a new pattern.
     */
    public void createGestureUnlock() {
        Intent intent = new Intent(App.getInstance(), GestureUnlockActivity.class);
        intent.putExtra(GestureUnlockActivity.CREATE, true);
        // The activity is started from the application context, which has no task of its own, so
        // it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }
}
