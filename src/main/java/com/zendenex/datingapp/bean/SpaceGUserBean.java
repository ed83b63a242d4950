/*
 * Holds a short user record as private fields with plain getters and setters and no logic:
 * usercode, nickname and headimage strings, plus gender, age and ismeet ints.
 */
package com.zendenex.datingapp.bean;

public class SpaceGUserBean {
    private String usercode;
    private String nickname;
    private String headimage;
    /**
     * gender and age default to 0 on a new instance, so an unset age is indistinguishable from an
     * age of 0.
     */
    private int gender;
    private int age;
    /**
     * ismeet is an int, not a boolean, and is stored without a range check, so values other than 0
     * and 1 pass through unchanged.
     */
    private int ismeet;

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

    public int getIsmeet() {
        return ismeet;
    }

    public void setIsmeet(int ismeet) {
        this.ismeet = ismeet;
    }
}
