/*
 * Carries an int type; CardFragment reloads its cards only when it is 0.
 */
package com.zendenex.datingapp.event;

public class LoadDataEvent {
    private final int type;

    public LoadDataEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
