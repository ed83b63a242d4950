/*
 * Sending and delivery states of a chat message, each with the int code that value() returns.
 */
package com.zendenex.datingapp.im.ImType;

public enum OIMMessageStatus {
    Sending(1),
    SendSucc(2),
    SendFail(3),
    Delivered(4),
    Read(5);

    private final int value;

    OIMMessageStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
