/*
 * Holds one Glam notification: glamcode, user fields (usercode, nickname, headimage, gender,
 * isgold, verifystate), a url, an isread int and a time, as plain fields with no checks.
 */
package com.zendenex.datingapp.bean;

import java.util.Date;

public class GlamNotifyBean {
    /**
     * glamcode is a plain string, and nothing in this class links it to a GlamBean.
     */
    private String glamcode;
    private String usercode;
    private String nickname;
    private String headimage;
    private int gender;
    private int isgold;
    private int verifystate;
    private String url;
    /**
     * isread is an int, not a boolean; a new object holds 0, and this class gives no meaning to
     * its values.
     */
    private int isread;
    /**
     * Date is mutable and kept by reference, so changing the object returned by getTime changes
     * this bean; it is null until set.
     */
    private Date time;

    public String getGlamcode() {
        return glamcode;
    }

    public void setGlamcode(String glamcode) {
        this.glamcode = glamcode;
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

    public int getIsgold() {
        return isgold;
    }

    public void setIsgold(int isgold) {
        this.isgold = isgold;
    }

    public int getVerifystate() {
        return verifystate;
    }

    public void setVerifystate(int verifystate) {
        this.verifystate = verifystate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
