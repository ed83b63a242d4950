/*
 * Holds one user record as a mutable JavaBean: a private field for each value, a getter that
 * returns it and a setter that overwrites it, with no validation, copying or derived values.
 * Identity strings, location text and BigDecimal coordinates sit beside a run of int-coded profile
 * attributes, a few per-record ints and a boolean, and a list of MomentsBean. No constructor sets
 * anything. Until a setter runs, an unset int reads 0, the boolean reads false, and every String,
 * BigDecimal and list reads null.
 */
package com.zendenex.datingapp.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so instances start empty and are filled
 * through the setters. Nothing ties related fields together: setting latitude without longitude,
 * for example, leaves the pair half filled.
 */
public class NearUserBean {
    private String usercode;
    private String nickname;
    private String headimage;
    /**
     * The int codes here carry no meaning defined in this class. Any int is accepted. 0 is also
     * the default when setGender was never called, so a 0 cannot show whether a value was set.
     */
    private int gender;
    private int age;
    private String city;
    private String state;
    private String country;
    private int isgold;
    private int verifystate;
    private String aboutme;
    private String role;
    /**
     * The int attributes from want through transgender follow the same rule as gender: no range is
     * checked, any int is stored as given, and 0 doubles as the unset value.
     */
    private int want;
    private int sexual;
    private int bodytype;
    private int drinking;
    private int ethnicity;
    private int eyecolor;
    private int haircolor;
    private int height;
    private int hivtest;
    private int marital;
    private int safesex;
    private int smoker;
    private int transgender;
    /**
     * Kept as BigDecimal, so decimal digits are held exactly. Unlike the int fields it is null
     * until set, so code doing arithmetic on latitude or longitude must check for null first.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    /**
     * anymessage, isread and mylike are plain ints with no encoding defined here. The class
     * neither derives them from other fields nor keeps them consistent with each other.
     */
    private int anymessage;
    private int isread;
    private int mylike;
    /**
     * Read through isByblocked rather than getByblocked, the JavaBeans form for a primitive
     * boolean. Tools that follow that convention therefore see a property named byblocked.
     */
    private boolean byblocked;
    /**
     * Under JavaBeans naming, getRTmoments and setRTmoments give a property named RTmoments,
     * because a name whose first two letters are capitals is not decapitalised. Renaming the
     * accessors would change that property name.
     */
    private List<MomentsBean> RTmoments;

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

    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getWant() {
        return want;
    }

    public void setWant(int want) {
        this.want = want;
    }

    public int getSexual() {
        return sexual;
    }

    public void setSexual(int sexual) {
        this.sexual = sexual;
    }

    public int getBodytype() {
        return bodytype;
    }

    public void setBodytype(int bodytype) {
        this.bodytype = bodytype;
    }

    public int getDrinking() {
        return drinking;
    }

    public void setDrinking(int drinking) {
        this.drinking = drinking;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }

    public int getEyecolor() {
        return eyecolor;
    }

    public void setEyecolor(int eyecolor) {
        this.eyecolor = eyecolor;
    }

    public int getHaircolor() {
        return haircolor;
    }

    public void setHaircolor(int haircolor) {
        this.haircolor = haircolor;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHivtest() {
        return hivtest;
    }

    public void setHivtest(int hivtest) {
        this.hivtest = hivtest;
    }

    public int getMarital() {
        return marital;
    }

    public void setMarital(int marital) {
        this.marital = marital;
    }

    public int getSafesex() {
        return safesex;
    }

    public void setSafesex(int safesex) {
        this.safesex = safesex;
    }

    public int getSmoker() {
        return smoker;
    }

    public void setSmoker(int smoker) {
        this.smoker = smoker;
    }

    public int getTransgender() {
        return transgender;
    }

    public void setTransgender(int transgender) {
        this.transgender = transgender;
    }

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

    public int getAnymessage() {
        return anymessage;
    }

    public void setAnymessage(int anymessage) {
        this.anymessage = anymessage;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getMylike() {
        return mylike;
    }

    public void setMylike(int mylike) {
        this.mylike = mylike;
    }

    public boolean isByblocked() {
        return byblocked;
    }

    public void setByblocked(boolean byblocked) {
        this.byblocked = byblocked;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this bean's moments. Returns null if no list was ever set.
     */
    public List<MomentsBean> getRTmoments() {
        return RTmoments;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list show
     * through getRTmoments. Passing null clears the field.
     */
    public void setRTmoments(List<MomentsBean> RTmoments) {
        this.RTmoments = RTmoments;
    }
}
