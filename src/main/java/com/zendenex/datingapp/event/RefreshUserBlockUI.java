package com.zendenex.datingapp.event;

/**
 * A member was blocked or unblocked: the screens showing that member update their block state.
 */
public class RefreshUserBlockUI {
    /**
     * true for blocked, false for unblocked. Both values are fixed at construction, and a null
     * usercode is not rejected.
     */
    private final boolean block;
    private final String usercode;

    public RefreshUserBlockUI(boolean block, String usercode) {
        this.block = block;
        this.usercode = usercode;
    }

    public boolean isBlock() {
        return block;
    }

    public String getUsercode() {
        return usercode;
    }
}
