/*
 * Carries one profile (nickname, gender, want, sexual, role, two about-me texts, a head image and
 * headimgstate) as a plain Serializable object, so it can travel in a Bundle or Intent extra as
 * one value.
 */
package com.zendenex.datingapp.bean;

import java.io.Serializable;

public class BirthProfileBean implements Serializable {
    private String nickname;
    /**
     * gender, want and sexual are plain ints with no range check; a new object holds 0 in each
     * until set.
     */
    private int gender;
    private int want;
    private int sexual;
    private String role;
    private String aboutme;
    /**
     * newaboutme is kept apart from aboutme, and setting one never changes the other.
     */
    private String newaboutme;
    private String headimage;
    /**
     * headimgstate is its own int, and setHeadimage leaves it untouched.
     */
    private int headimgstate;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public String getNewaboutme() {
        return newaboutme;
    }

    public void setNewaboutme(String newaboutme) {
        this.newaboutme = newaboutme;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public int getHeadimgstate() {
        return headimgstate;
    }

    public void setHeadimgstate(int headimgstate) {
        this.headimgstate = headimgstate;
    }
}
