/*
 * Builds the chat-room input bar from chatroom_input. Send asks the ChatroomView to send, and a
 * tap dismisses the reply bar that setReplyChat shows. The owner reads and writes the text through
 * getText and setText.
 */
package com.zendenex.datingapp.view.im;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.viewfeatures.ChatroomView;

/**
 * The Space G input: the text and send, and while replying, a bar naming the member replied to
 * whose close button ends the reply.
 */
public class ChatroomInput extends LinearLayout {
    private final EditText editText;
    private final TextView replyBar;
    private ChatroomView chatView;

    public enum InputMode {
        NONE, TEXT
    }

    public interface OnReplyClosed {
        void onClosed();
    }

    public ChatroomInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chatroom_input, this);
        editText = findViewById(R.id.etChatInput);
        replyBar = findViewById(R.id.tvReplyTo);
        findViewById(R.id.btnChatSend).setOnClickListener(v -> {
            // Nothing is sent before setChatView, or when the text is blank after trimming.
            if (chatView != null && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                chatView.sendText();
            }
        });
    }

    public void setChatView(ChatroomView chatView) {
        this.chatView = chatView;
    }

    /**
     * Each call replaces the bar's click listener, so only the latest onClosed runs. It must not
     * be null, as a tap calls it without a check.
     */
    public void setReplyChat(GroupMsg author, OnReplyClosed onClosed) {
        replyBar.setVisibility(VISIBLE);
        replyBar.setText(getContext().getString(R.string.chat_reply_to, author.getNickName()));
        replyBar.setOnClickListener(v -> {
            replyBar.setVisibility(GONE);
            onClosed.onClosed();
        });
    }

    public void setInputMode(InputMode mode) {
        // Only NONE has an effect, dropping the text field's focus; TEXT leaves the focus as it
        // is.
        if (mode == InputMode.NONE) {
            editText.clearFocus();
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
