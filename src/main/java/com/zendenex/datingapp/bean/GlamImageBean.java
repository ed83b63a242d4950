/*
 * Holds one image URL and a selected flag that is false until setSelected is called; nothing here
 * keeps the selection unique.
 */
package com.zendenex.datingapp.bean;

public class GlamImageBean {
    private String url;
    private boolean selected;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
