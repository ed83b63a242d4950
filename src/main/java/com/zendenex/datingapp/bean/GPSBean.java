/*
 * Holds a latitude and a longitude as BigDecimal, which keeps exact decimal digits that a double
 * would round; both stay null until set.
 */
package com.zendenex.datingapp.bean;

import java.math.BigDecimal;

public class GPSBean {
    private BigDecimal latitude;
    private BigDecimal longitude;

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }
}
