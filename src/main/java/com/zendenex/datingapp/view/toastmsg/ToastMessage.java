package com.zendenex.datingapp.view.toastmsg;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message at the screen's edge: information, a warning to confirm, or an alert.
 */
public class ToastMessage {
    public static final int STYLE_INFO = 0;
    public static final int STYLE_CONFIRM = 1;
    public static final int STYLE_ALERT = 2;

    private final Toast toast;

    private ToastMessage(Toast toast) {
        this.toast = toast;
    }

    public static ToastMessage makeText(Context context, CharSequence text, int style) {
        // Only STYLE_INFO is short; confirm, alert and any other value show for the long duration.
        int duration = style == STYLE_INFO ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        return new ToastMessage(Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }
}
