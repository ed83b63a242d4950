/*
 * Holds one moment notice: user fields (usercode, nickname, headimage, gender, isgold,
 * verifystate), an isread int, the moment's mtcode, mtcontent, mticons and mttype, a replycontent
 * string and a time. All are plain fields with no checks.
 */
package com.zendenex.datingapp.bean;

import java.util.Date;

public class MomentNoticeBean {
    private String usercode;
    private String nickname;
    private String headimage;
    private int gender;
    private int isgold;
    private int verifystate;
    /**
     * isread is an int, not a boolean; this class gives no meaning to its values, and a new object
     * holds 0.
     */
    private int isread;
    private String mtcode;
    private String mtcontent;
    /**
     * mticons is a single String, and this class never splits it into separate icons.
     */
    private String mticons;
    private int mttype;
    /**
     * replycontent stays null unless set, so a display must handle a notice that has no reply
     * text.
     */
    private String replycontent;
    /**
     * Date is mutable and kept by reference, so changing the object returned by getTime changes
     * this notice too.
     */
    private Date time;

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

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getMtcode() {
        return mtcode;
    }

    public void setMtcode(String mtcode) {
        this.mtcode = mtcode;
    }

    public String getMtcontent() {
        return mtcontent;
    }

    public void setMtcontent(String mtcontent) {
        this.mtcontent = mtcontent;
    }

    public String getMticons() {
        return mticons;
    }

    public void setMticons(String mticons) {
        this.mticons = mticons;
    }

    public int getMttype() {
        return mttype;
    }

    public void setMttype(int mttype) {
        this.mttype = mttype;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
