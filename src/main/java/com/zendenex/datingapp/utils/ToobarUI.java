package com.zendenex.datingapp.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class ToobarUI {

    /**
     * Lets the content draw under a transparent status bar; the layouts' banner_top spacer keeps
     * the toolbar below it. dark picks dark status bar icons.
     */
    public static void translucentStatusBar(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN lays the content under the status bar. LAYOUT_STABLE keeps the insets
        // from changing as bars show and hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (dark) {
            // LIGHT_STATUS_BAR means a light bar background, so the system draws dark icons.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
