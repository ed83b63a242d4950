/*
 * Wraps a GroupMsg for the room list, and decides whether a time header appears above it.
 */
package com.zendenex.datingapp.im.uimessage;

import android.content.Context;

import com.zendenex.datingapp.im.db.GroupMsg;

/**
 * A Space G message as the room shows it; messages sort by time.
 */
public abstract class GroupUIMessage implements Comparable<GroupUIMessage> {
    /**
     * Five minutes, in milliseconds (300000).
     */
    private static final long TIME_GAP = 5 * 60 * 1000;
    protected final GroupMsg message;
    private boolean hasTime = true;

    protected GroupUIMessage(GroupMsg message) {
        this.message = message;
    }

    public GroupMsg getMessage() {
        return message;
    }

    public String getMessageId() {
        return message.getMessageId();
    }

    public boolean isHasTime() {
        return hasTime;
    }

    /**
     * For example, with the previous message at 10:00:00, a message at 10:05:00 differs by exactly
     * 300000, so it gets no header, while one at 10:05:01 does. A null previous, meaning the first
     * message, always gets a header.
     */
    public void setHasTime(GroupMsg previous) {
        hasTime = previous == null || message.getTime() - previous.getTime() > TIME_GAP;
    }

    public abstract String getSummary(Context context);

    @Override
    public int compareTo(GroupUIMessage other) {
        // Equal times compare as 0, so a sort keeps their existing order.
        return Long.compare(message.getTime(), other.message.getTime());
    }
}
