package com.zendenex.datingapp.config.payment;

/**
 * What a payment screen sells: the gold membership or call coins.
 */
public enum PaymentType {
    /**
     * The names are lowercase. name() and valueOf() use exactly these spellings.
     */
    gold, coins
}
