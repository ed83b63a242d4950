/*
 * Holds a sku string and three more Strings for prices and savings, each with a plain getter and
 * setter.
 */
package com.zendenex.datingapp.bean;

public class SkuShowTextBean {
    private String sku;
    /**
     * Prices are kept as Strings, not numbers, so no arithmetic or formatting happens here. Each
     * value is returned exactly as it was set, or null if never set.
     */
    private String payMoPrice;
    private String paySave;
    private String paySumPrice;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPayMoPrice() {
        return payMoPrice;
    }

    public void setPayMoPrice(String payMoPrice) {
        this.payMoPrice = payMoPrice;
    }

    public String getPaySave() {
        return paySave;
    }

    public void setPaySave(String paySave) {
        this.paySave = paySave;
    }

    public String getPaySumPrice() {
        return paySumPrice;
    }

    public void setPaySumPrice(String paySumPrice) {
        this.paySumPrice = paySumPrice;
    }
}
