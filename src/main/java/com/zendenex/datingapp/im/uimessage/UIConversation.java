/*
 * Abstract row of the conversation list that supplies the peer's details, the unread count and the
 * last message, and orders rows by that message's time.
 */
package com.zendenex.datingapp.im.uimessage;

/**
 * A row of the conversation list; rows sort newest message first.
 */
public abstract class UIConversation implements Comparable<UIConversation> {

    public abstract String getUserCode();

    public abstract String getName();

    public abstract String getHeadImage();

    public abstract int getGender();

    public abstract int getUnReadNum();

    public abstract UIMessage getLastMessage();

    @Override
    public int compareTo(UIConversation other) {
        UIMessage mine = getLastMessage();
        UIMessage theirs = other.getLastMessage();
        // A row with no last message counts as time 0, and comparing b with a gives descending
        // order, so a row at 900 comes before one at 500 and an empty row goes after any positive
        // time.
        long a = mine == null ? 0 : mine.getMessage().timestamp();
        long b = theirs == null ? 0 : theirs.getMessage().timestamp();
        return Long.compare(b, a);
    }
}
