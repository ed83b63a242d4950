/*
 * Holds one Glam entry: user fields (usercode, nickname, headimage, gender, age, city, state,
 * country, isgold, verifystate), a BigDecimal fraction, a url, an imagePosition and a list of
 * GlamImageBean. getStringImages flattens that list into plain URL strings for callers that only
 * need the addresses.
 */
package com.zendenex.datingapp.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GlamBean {
    private String code;
    private String usercode;
    private String nickname;
    private String headimage;
    private int gender;
    private int age;
    private String city;
    private String state;
    private String country;
    private int isgold;
    /**
     * isgold and verifystate are ints, 0 until set, and this class gives them no meaning.
     */
    private int verifystate;
    /**
     * BigDecimal keeps exact decimal digits; it is null until set, so compare or format it only
     * after a null check.
     */
    private BigDecimal fraction;
    private String url;
    /**
     * imagePosition is not checked against the size of images here, so a caller that uses it as an
     * index must bound it first.
     */
    private int imagePosition;
    /**
     * Null until set and stored by reference, so edits to the passed list show through getImages.
     */
    private List<GlamImageBean> images;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public BigDecimal getFraction() {
        return fraction;
    }

    public void setFraction(BigDecimal fraction) {
        this.fraction = fraction;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public void setImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
    }

    public List<GlamImageBean> getImages() {
        return images;
    }

    public void setImages(List<GlamImageBean> images) {
        this.images = images;
    }

    /**
     * The image URLs in list order, for the image browser.
     */
    public ArrayList<String> getStringImages() {
        // A fresh list on each call, so adding to it or removing from it never changes images.
        ArrayList<String> urls = new ArrayList<>();
        // A null images list gives an empty list, never null.
        if (images != null) {
            for (GlamImageBean image : images) {
                // A null url is added as it is, so entry n still matches images entry n; two
                // images always give exactly two items.
                urls.add(image.getUrl());
            }
        }
        return urls;
    }
}
