/*
 * Immutable message carrying one int, postion, fixed when the object is built.
 */
package com.zendenex.datingapp.event;

public class LikeSuggestedUserEvent {
    private final int postion;

    public LikeSuggestedUserEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
