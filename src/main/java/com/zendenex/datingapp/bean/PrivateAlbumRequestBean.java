/*
 * Holds one record of user identity, location text and int flags, ending with isread and
 * permissions, as private fields with plain getters and setters. Its first ten fields have the
 * same names and types as the leading fields of NearUserBean and SuggestedProfileBean. Because no
 * type is shared, each class has to be filled on its own.
 */
package com.zendenex.datingapp.bean;

/**
 * Built empty through the implicit constructor. Ints default to 0 and Strings to null until their
 * setters run.
 */
public class PrivateAlbumRequestBean {
    private String usercode;
    private String nickname;
    private String headimage;
    private int gender;
    private int age;
    private String city;
    private String state;
    private String country;
    private int isgold;
    private int verifystate;
    /**
     * isread is an int rather than a boolean, so it can hold any value. No setter here restricts
     * it to 0 and 1.
     */
    private int isread;
    /**
     * permissions is stored exactly as given with no check. The class neither interprets the value
     * nor relates it to isread, so any rule linking them must be kept by callers.
     */
    private int permissions;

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

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }
}
