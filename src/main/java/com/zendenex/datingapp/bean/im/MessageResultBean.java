/*
 * Holds two URL strings, iconurl and soureurl, as plain values with no checks or logic.
 */
package com.zendenex.datingapp.bean.im;

public class MessageResultBean {
    private String iconurl;
    private String soureurl;

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getSoureurl() {
        return soureurl;
    }

    public void setSoureurl(String soureurl) {
        this.soureurl = soureurl;
    }
}
