package com.zendenex.datingapp.im.uimessage;

import android.content.Context;

import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.dwmessage.DWMessage;

/**
 * A one-to-one message as the chat shows it: its text (getSummary), whether a time line goes above
 * it, its send state. Messages sort by time.
 */
public abstract class UIMessage implements Comparable<UIMessage> {
    /**
     * A time line goes above a message more than five minutes after the one before it.
     */
    private static final long TIME_GAP = 5 * 60 * 1000;
    protected final DWMessage message;
    /**
     * True until setHasTime runs, so a message that was never checked shows its time.
     */
    private boolean hasTime = true;

    protected UIMessage(DWMessage message) {
        this.message = message;
    }

    public DWMessage getMessage() {
        return message;
    }

    public String getMessageId() {
        return message.getMessageId();
    }

    public boolean isHasTime() {
        return hasTime;
    }

    public void setHasTime(DWMessage previous) {
        // With no previous message the line always shows. The gap must be strictly more than five
        // minutes: 300000 ms gives no line, 300001 ms gives one.
        hasTime = previous == null || message.timestamp() - previous.timestamp() > TIME_GAP;
    }

    public boolean isSendFail() {
        return message.status() == OIMMessageStatus.SendFail.value();
    }

    /**
     * The text shown for the message, in its bubble and in the conversation list.
     */
    public abstract String getSummary(Context context);

    /**
     * Keeps the message's media on the device; a message without media has nothing to keep.
     */
    public void save() {
    }

    @Override
    public int compareTo(UIMessage other) {
        // Oldest first, the reverse of conversations. Equal timestamps compare as 0 and keep no
        // defined order.
        return Long.compare(message.timestamp(), other.message.timestamp());
    }
}
