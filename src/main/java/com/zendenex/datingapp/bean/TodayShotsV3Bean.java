/*
 * Holds an mtcode string, a usercode, nickname and headimage, a gender int and a url string for
 * one record, with plain getters and setters.
 */
package com.zendenex.datingapp.bean;

public class TodayShotsV3Bean {
    /**
     * mtcode and usercode are separate strings, and nothing here links them. Both, like url, are
     * null until set and are stored without any format check.
     */
    private String mtcode;
    private String usercode;
    private String nickname;
    private String headimage;
    private int gender;
    private String url;

    public String getMtcode() {
        return mtcode;
    }

    public void setMtcode(String mtcode) {
        this.mtcode = mtcode;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
