/*
 * The hint is kept from construction and applied in onCreate, once the layout exists; the send
 * button trims the text and, if anything remains, closes the dialog and passes the trimmed text
 * on.
 */
package com.zendenex.datingapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.lib.Iinterface.DialogPostReplyClick;

/**
 * A reply box at the bottom; send hands a non-empty text to the listener.
 */
public class PostReplyDialog extends Dialog {
    private final String hint;
    private DialogPostReplyClick postReplyClickEvent;

    public PostReplyDialog(Context context, String hint) {
        super(context, R.style.alert_dialog);
        this.hint = hint;
    }

    public void setPostReplyClickEvent(DialogPostReplyClick event) {
        this.postReplyClickEvent = event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_post_reply);
        // The window is placed at the bottom at full width after the content view is set.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText input = findViewById(R.id.etReply);
        input.setHint(hint);
        findViewById(R.id.btnReplySend).setOnClickListener(v -> {
            String content = input.getText().toString().trim();
            // Blank or whitespace-only input, such as "  ", leaves the dialog open and sends
            // nothing.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Dismissed before the callback, so the listener runs with the box already closed.
            dismiss();
            if (postReplyClickEvent != null) {
                // Without a listener the text is dropped.
                postReplyClickEvent.postReply(content);
            }
        });
    }
}
