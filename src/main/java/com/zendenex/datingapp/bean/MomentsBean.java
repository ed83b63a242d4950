/*
 * Holds one moment: user fields and location, int state fields, the strings mtcontent, mticons and
 * mtimage, the praise and praised ints, a creation time, and three nested lists: RTpraises,
 * RTreplys and suggestedProfileBeans. Every accessor only reads or writes its field, with no
 * checks or copies.
 */
package com.zendenex.datingapp.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MomentsBean {
    private String mtcode;
    private String usercode;
    private String nickname;
    private String headimage;
    private int gender;
    private int age;
    private String city;
    private String state;
    private String country;
    /**
     * isgold, verifystate and ispass are ints, 0 until set, and this class gives them no meaning.
     */
    private int isgold;
    private int verifystate;
    private int ispass;
    /**
     * type is an int with no range check, and this class gives no meaning to its values.
     */
    private int type;
    private String mtcontent;
    private String mticons;
    private String mtimage;
    private int praise;
    /**
     * praised is separate from praise, and setting one never updates the other.
     */
    private int praised;
    /**
     * Date is kept by reference and is null until set.
     */
    private Date createtime;
    /**
     * Declared as ArrayList, not List, so setRTpraises takes only an ArrayList; a List from
     * elsewhere must first be copied into one, for example new ArrayList<>(list).
     */
    private ArrayList<MomentsPraisesBean> RTpraises;
    /**
     * All three lists are null until set and are kept by reference, so changes to the passed list
     * show through the getter.
     */
    private List<MomentsReplyBean> RTreplys;
    /**
     * This list holds SuggestedProfileBean, while the list of the same name in MomentsV3Bean holds
     * NearUserV3Bean, so a list cannot be moved between the two beans as it is.
     */
    private List<SuggestedProfileBean> suggestedProfileBeans;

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public int getIspass() {
        return ispass;
    }

    public void setIspass(int ispass) {
        this.ispass = ispass;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getMtimage() {
        return mtimage;
    }

    public void setMtimage(String mtimage) {
        this.mtimage = mtimage;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    /**
     * Returns the stored ArrayList itself, so a caller can edit the praises in place.
     */
    public ArrayList<MomentsPraisesBean> getRTpraises() {
        return RTpraises;
    }

    public void setRTpraises(ArrayList<MomentsPraisesBean> RTpraises) {
        this.RTpraises = RTpraises;
    }

    public List<MomentsReplyBean> getRTreplys() {
        return RTreplys;
    }

    public void setRTreplys(List<MomentsReplyBean> RTreplys) {
        this.RTreplys = RTreplys;
    }

    public List<SuggestedProfileBean> getSuggestedProfileBeans() {
        return suggestedProfileBeans;
    }

    public void setSuggestedProfileBeans(List<SuggestedProfileBean> suggestedProfileBeans) {
        this.suggestedProfileBeans = suggestedProfileBeans;
    }
}
