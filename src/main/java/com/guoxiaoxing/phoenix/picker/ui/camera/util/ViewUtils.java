/*
 * Debounces taps: isFastClick returns true for any call that comes within 400 ms of the last
 * accepted click.
 */
package com.guoxiaoxing.phoenix.picker.ui.camera.util;

public class ViewUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Rejected calls leave lastClickTime unchanged, so taps 300 ms apart go accepted at 0,
        // rejected at 300, accepted at 600; a gap of zero or less counts as a new click.
        if (0 < timeD && timeD < 400) {
            return true;
        }

        lastClickTime = time;
        return false;
    }
}
