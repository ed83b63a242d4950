/*
 * Immutable message holding one activity name string, passed through the constructor.
 */
package com.zendenex.datingapp.event;

public class CloseActivityEvent {
    private final String mActivityName;

    public CloseActivityEvent(String mActivityName) {
        this.mActivityName = mActivityName;
    }

    public String getmActivityName() {
        return mActivityName;
    }
}
