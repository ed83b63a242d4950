/*
 * Holds one moment with the same basic fields as MomentsBean plus dare fields (dareCode, dareName,
 * dareUsageCount and a nested DareTopicBean) and three lists: RTpraises, suggestedProfileBeans and
 * todayShotsV3Beans. It does not extend MomentsBean and has no RTreplys list, so neither bean can
 * stand in for the other. Each accessor only reads or writes its field.
 */
package com.zendenex.datingapp.bean;

import java.util.Date;
import java.util.List;

public class MomentsV3Bean {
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
    private int type;
    private String mtcontent;
    /**
     * mticons and mtimage are single strings, and this class does not split or parse them.
     */
    private String mticons;
    private String mtimage;
    private int praise;
    /**
     * praise and praised are separate ints, and setting one never changes the other.
     */
    private int praised;
    /**
     * Date is kept by reference and is null until set.
     */
    private Date createtime;
    /**
     * dareCode, dareName and dareUsageCount are set apart from dareTopicBean, and setting the
     * topic fills none of them, so the two can disagree: for example, dareUsageCount can be 0
     * while the topic's usageCount is 12.
     */
    private String dareCode;
    private String dareName;
    private int dareUsageCount;
    /**
     * DareTopicBean's usageFeeds holds MomentsV3Bean, so a moment and its topic can reach each
     * other; a walk that follows both fields, such as a serializer, may loop if an object can
     * reach itself.
     */
    private DareTopicBean dareTopicBean;
    /**
     * A plain List here, unlike the ArrayList in MomentsBean, so any List implementation can be
     * set.
     */
    private List<MomentsPraisesV3Bean> RTpraises;
    /**
     * Holds NearUserV3Bean, not the SuggestedProfileBean used by MomentsBean's list of the same
     * name.
     */
    private List<NearUserV3Bean> suggestedProfileBeans;
    /**
     * All three lists are null until set and are kept by reference, not copied.
     */
    private List<TodayShotsV3Bean> todayShotsV3Beans;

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

    public String getDareCode() {
        return dareCode;
    }

    public void setDareCode(String dareCode) {
        this.dareCode = dareCode;
    }

    public String getDareName() {
        return dareName;
    }

    public void setDareName(String dareName) {
        this.dareName = dareName;
    }

    public int getDareUsageCount() {
        return dareUsageCount;
    }

    public void setDareUsageCount(int dareUsageCount) {
        this.dareUsageCount = dareUsageCount;
    }

    public DareTopicBean getDareTopicBean() {
        return dareTopicBean;
    }

    public void setDareTopicBean(DareTopicBean dareTopicBean) {
        this.dareTopicBean = dareTopicBean;
    }

    public List<MomentsPraisesV3Bean> getRTpraises() {
        return RTpraises;
    }

    public void setRTpraises(List<MomentsPraisesV3Bean> RTpraises) {
        this.RTpraises = RTpraises;
    }

    public List<NearUserV3Bean> getSuggestedProfileBeans() {
        return suggestedProfileBeans;
    }

    public void setSuggestedProfileBeans(List<NearUserV3Bean> suggestedProfileBeans) {
        this.suggestedProfileBeans = suggestedProfileBeans;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public List<TodayShotsV3Bean> getTodayShotsV3Beans() {
        return todayShotsV3Beans;
    }

    public void setTodayShotsV3Beans(List<TodayShotsV3Bean> todayShotsV3Beans) {
        this.todayShotsV3Beans = todayShotsV3Beans;
    }
}
