/*
 * Immutable message holding an int coin amount, set once in the constructor.
 */
package com.zendenex.datingapp.event;

public class ConsumeCoinsEvent {
    private final int consumeCoins;

    public ConsumeCoinsEvent(int consumeCoins) {
        this.consumeCoins = consumeCoins;
    }

    public int getConsumeCoins() {
        return consumeCoins;
    }
}
