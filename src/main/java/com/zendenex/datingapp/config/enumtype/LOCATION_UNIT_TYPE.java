/*
 * Country, state and city carry consecutive values 2 to 4; LocationChooseDialog steps down a level
 * by adding one.
 */
package com.zendenex.datingapp.config.enumtype;

public enum LOCATION_UNIT_TYPE {
    Country(2),
    State(3),
    City(4);

    private final int value;

    LOCATION_UNIT_TYPE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
