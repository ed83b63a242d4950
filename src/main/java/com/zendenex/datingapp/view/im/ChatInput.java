/*
 * Builds the chat input bar from chat_input and turns each button press into a call on the
 * ChatView set through setChatView. The owner reads and writes the text through getText and
 * setText, and the send button only asks chatView to send. The more button toggles the extra panel
 * through setInputMode.
 */
package com.zendenex.datingapp.view.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.im.viewfeatures.ChatView;

/**
 * The chat's input panel: the text and send, the photo and video pickers, and a hold-to-talk
 * button for voice (released to send).
 */
public class ChatInput extends LinearLayout {
    private final EditText editText;
    private final View morePanel;
    private ChatView chatView;

    public enum InputMode {
        NONE, TEXT, MORE
    }

    @SuppressLint("ClickableViewAccessibility")
    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        editText = findViewById(R.id.etChatInput);
        morePanel = findViewById(R.id.llChatMore);
        findViewById(R.id.btnChatSend).setOnClickListener(v -> {
            // Send does nothing until setChatView has been called. Text that is empty after
            // trimming, such as three spaces, is not sent.
            if (chatView != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                chatView.sendText();
            }
        });
        findViewById(R.id.btnChatMore).setOnClickListener(v ->
                setInputMode(morePanel.getVisibility() == VISIBLE ? InputMode.NONE : InputMode.MORE));
        // Unlike send, the photo, video and voice handlers call chatView directly, so setChatView
        // must come before the user can press them.
        findViewById(R.id.btnChatPhoto).setOnClickListener(v -> chatView.sendPhoto());
        findViewById(R.id.btnChatVideo).setOnClickListener(v -> chatView.sendVideo());
        findViewById(R.id.btnChatVoice).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                chatView.startSendVoice();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                chatView.endSendVoice();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                chatView.cancelSendVoice();
            }
            // Returning true consumes the press from ACTION_DOWN on, which lets this view receive
            // the later UP or CANCEL; moves are ignored.
            return true;
        });
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public void setInputMode(InputMode mode) {
        // Only MORE shows the panel. NONE and TEXT both hide it.
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
