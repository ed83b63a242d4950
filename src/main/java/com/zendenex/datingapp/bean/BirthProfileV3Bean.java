/*
 * Holds one profile (nickName, gender, relationShip, sexualOrientation, role, aboutMe, headImage
 * and headimgstate) plus a list of MediaV3Bean items. Unlike BirthProfileBean it does not
 * implement Serializable, so it cannot go into a Bundle as a Serializable extra.
 */
package com.zendenex.datingapp.bean;

import java.util.List;

public class BirthProfileV3Bean {
    private String nickName;
    private int gender;
    /**
     * relationShip and sexualOrientation are ints with no range check, and each is 0 until set.
     */
    private int relationShip;
    private int sexualOrientation;
    private String role;
    private String aboutMe;
    private String headImage;
    private int headimgstate;
    /**
     * mediaList is kept by reference and not copied, and it is null rather than empty until set,
     * so readers must check for null before iterating.
     */
    private List<MediaV3Bean> mediaList;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(int relationShip) {
        this.relationShip = relationShip;
    }

    public int getSexualOrientation() {
        return sexualOrientation;
    }

    public void setSexualOrientation(int sexualOrientation) {
        this.sexualOrientation = sexualOrientation;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getHeadimgstate() {
        return headimgstate;
    }

    /**
     * headimgstate is set on its own; setHeadImage does not touch it.
     */
    public void setHeadimgstate(int headimgstate) {
        this.headimgstate = headimgstate;
    }

    public List<MediaV3Bean> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<MediaV3Bean> mediaList) {
        this.mediaList = mediaList;
    }
}
