/*
 * Immutable message carrying one int, postion, set in the constructor.
 */
package com.zendenex.datingapp.event;

public class LikeNearUserEvent {
    private final int postion;

    public LikeNearUserEvent(int postion) {
        this.postion = postion;
    }

    public int getPostion() {
        return postion;
    }
}
