/*
 * Immutable message carrying one IM_LOGIN_TYPE value, given at construction and read back through
 * getType.
 */
package com.zendenex.datingapp.event;

import com.zendenex.datingapp.im.enumtype.IM_LOGIN_TYPE;

public class IMLoginEvent {
    private final IM_LOGIN_TYPE type;

    public IMLoginEvent(IM_LOGIN_TYPE type) {
        this.type = type;
    }

    public IM_LOGIN_TYPE getType() {
        return type;
    }
}
