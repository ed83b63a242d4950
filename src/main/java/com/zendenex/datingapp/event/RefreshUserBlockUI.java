package com.zendenex.datingapp.event;

public class RefreshUserBlockUI {
    private final boolean block;

    public RefreshUserBlockUI(boolean block) {
        this.block = block;
    }

    public boolean isBlock() {
        return block;
    }
}
