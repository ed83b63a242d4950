/*
 * Groups four int ids and a descStr string for one record, with plain getters and setters and no
 * logic.
 */
package com.zendenex.datingapp.bean;

public class PayBannerBean {
    private int imageId;
    private int titleId;
    /**
     * descId and descStr are separate fields, and nothing here chooses between them. A caller can
     * set either, both or neither. descStr stays null until set, while an unset descId reads 0.
     */
    private int descId;
    private String descStr;
    private int bgId;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getDescId() {
        return descId;
    }

    public void setDescId(int descId) {
        this.descId = descId;
    }

    public String getDescStr() {
        return descStr;
    }

    public void setDescStr(String descStr) {
        this.descStr = descStr;
    }

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }
}
