/*
 * Lists ten Glam types, each with a fixed int code from 1 to 10 that getValue returns.
 */
package com.zendenex.datingapp.appenum;

public enum GlamTypeEnum {
    FaceFusion(1),
    GlamFantasy(2),
    GlamEthnic(3),
    GlamUrban(4),
    GlamQueen(5),
    GlamSporty(6),
    AgeYouth(7),
    AgeMiddle(8),
    AgeElderly(9),
    Anime(10);

    private final int value;

    GlamTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
