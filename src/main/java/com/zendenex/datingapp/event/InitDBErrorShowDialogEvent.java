/*
 * Immutable message carrying one boolean, OK, set in the constructor.
 */
package com.zendenex.datingapp.event;

public class InitDBErrorShowDialogEvent {
    private final boolean OK;

    public InitDBErrorShowDialogEvent(boolean OK) {
        this.OK = OK;
    }

    public boolean isOK() {
        return OK;
    }
}
