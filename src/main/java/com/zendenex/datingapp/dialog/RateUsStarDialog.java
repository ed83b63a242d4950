/*
 * Sets up layout and handlers in the constructor; both buttons clear the CacheUtils show flag
 * before closing, and submit opens the store page for this package only at 4 stars or more.
 */
package com.zendenex.datingapp.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.utils.CacheUtils;

/**
 * Asks for a rating. Four or five stars open the app's store page; any rating or "no thanks"
 * stops the prompt from coming back.
 */
public class RateUsStarDialog extends Dialog {

    public RateUsStarDialog(Context context) {
        super(context, R.style.alert_dialog);
        setContentView(R.layout.dialog_rate_us);
        RatingBar stars = findViewById(R.id.rbRateUs);
        findViewById(R.id.btnRateUsSubmit).setOnClickListener(v -> {
            CacheUtils.setRateUsShow(false);
            dismiss();
            // getRating is a float: 3.5 stars closes without opening the store, while 4.0 opens
            // it.
            if (stars.getRating() >= 4) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.btnRateUsLater).setOnClickListener(v -> {
            CacheUtils.setRateUsShow(false);
            dismiss();
        });
    }

    /**
     * Works any time after construction, since the content view is set there.
     */
    public void setContent(String content) {
        ((TextView) findViewById(R.id.tvRateUsContent)).setText(content);
    }
}
