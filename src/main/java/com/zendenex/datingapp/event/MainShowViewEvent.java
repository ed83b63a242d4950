/*
 * Immutable message carrying one int viewId, set in the constructor.
 */
package com.zendenex.datingapp.event;

public class MainShowViewEvent {
    private final int viewId;

    public MainShowViewEvent(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }
}
