/*
 * Converts density-independent pixels to pixels using the app's display density, rounded to the
 * nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
 */
package com.zendenex.datingapp.utils;

import android.content.Context;

import com.zendenex.datingapp.app.App;

public class UIUtil {

    public static int dip2px(int dip) {
        return (int) (dip * App.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
