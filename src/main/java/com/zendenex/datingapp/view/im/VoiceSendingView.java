/*
 * Shows a single centred label built in code: showRecording sets the recording text and release
 * empties it, leaving the view in place.
 */
package com.zendenex.datingapp.view.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendenex.datingapp.R;

/**
 * The "recording" sign shown while the voice button is held.
 */
public class VoiceSendingView extends RelativeLayout {
    private final TextView label;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(label, params);
    }

    public void showRecording() {
        label.setText(R.string.chat_recording);
    }

    public void release() {
        // Clears the text rather than hiding the view, so any change of visibility is up to the
        // caller.
        label.setText("");
    }
}
