/*
 * Enum of five verification kinds, each carrying a fixed int code from 1 to 5 that getValue
 * returns.
 */
package com.guoxiaoxing.phoenix.picker.ui.camera.config;

public enum VerifyType {
    MALE_OK(1),
    MALE_HI(2),
    FEMALE_OK(3),
    FEMALE_GOOD(4),
    FEMALE_HISS(5);

    private int value;

    private VerifyType(int value) {

        this.value = value;
    }

    public int getValue() {

        return value;
    }
}
