/*
 * Delivered and Read receipt codes, the same 4 and 5 used in OIMMessageStatus.
 */
package com.zendenex.datingapp.im.ImType;

public enum OIMessageStatusSignalingType {
    Delivered(4),
    Read(5);

    private final int value;

    OIMessageStatusSignalingType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
