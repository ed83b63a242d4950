/*
 * The kinds of call signal, each with a wire value from 1 to 9. No constant has the value 0, which
 * IMManager handles as an invitation.
 */
package com.zendenex.datingapp.im.signaling;

public enum OnlineSignaling {
    ACCEPT(1),
    CANCEL(2),
    STOP(3),
    OPEN_VIDEO(4),
    REQUEST_VIDEO(5),
    REJECTED_VIDEO(6),
    VIOLATION(7),
    INTERRUPT(8),
    LACK_COINS(9);

    private final int value;

    OnlineSignaling(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
