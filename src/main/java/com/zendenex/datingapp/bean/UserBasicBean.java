/*
 * Holds a full user account record as a Serializable JavaBean with many kinds of fields: ids, a
 * session id, email, password and token strings, profile text, new-prefixed image and video
 * strings, location text and BigDecimal coordinates. It also carries the int attributes found in
 * NearUserBean, status ints, two Dates and two nested objects. Each field is private with a plain
 * getter and setter, and no method reads any other field. Consistency between related fields is
 * therefore left entirely to callers.
 */
package com.zendenex.datingapp.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping a field therefore makes copies serialized earlier fail to
 * deserialize with InvalidClassException.
 */
public class UserBasicBean implements Serializable {
    /**
     * id is an int separate from usercode and reads 0 until set. Nothing here keeps the two in
     * step.
     */
    private int id;
    private String usercode;
    /**
     * No field is transient, so sessionid, email, password and the token strings are written into
     * the serialized form together with every other field.
     */
    private String sessionid;
    private String email;
    private String password;
    private String facebooktoken;
    private String fcmtoken;
    private String nickname;
    private int gender;
    private int age;
    /**
     * birthday is a String, while endtime and createtime are Dates and age is a separate int. The
     * class never derives age from birthday, so the two can disagree if only one is updated.
     */
    private String birthday;
    private String aboutme;
    private String newaboutme;
    private String job;
    /**
     * newheadimg is a String and headimgstate an int stored side by side. No setter updates one
     * when the other changes.
     */
    private String newheadimg;
    private int headimgstate;
    private String newshowvideo;
    private String newshowvideoimg;
    private String codepath;
    private String city;
    private String state;
    private String country;
    /**
     * The BigDecimal coordinates are null until set. They serialize with the object, since
     * BigDecimal is Serializable.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    private String role;
    /**
     * want through transgender repeat the int attributes of NearUserBean with the same names. They
     * accept any int and read 0 until set.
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
    private int isgold;
    /**
     * endtime is a mutable Date held by reference. getEndtime returns the stored instance, so
     * calling setTime on the result changes this bean, and setEndtime keeps the caller's instance
     * rather than a copy.
     */
    private Date endtime;
    /**
     * ncoins and gamecount are ints with no lower bound enforced, so a negative value is stored as
     * given.
     */
    private int ncoins;
    private int gamecount;
    private int ismeet;
    private int verifystate;
    private int userstate;
    /**
     * createtime is held and returned by reference exactly like endtime, so callers share the same
     * Date object with this bean.
     */
    private Date createtime;
    /**
     * Serializing this bean also serializes any non-null BirthProfileBean and UserErrorCountBean
     * it holds. Those classes must implement Serializable, or writeObject throws
     * NotSerializableException.
     */
    private BirthProfileBean RTbirthprofile;
    /**
     * The RTbirthprofile and RTerrorcount accessors keep their two leading capitals, so under
     * JavaBeans naming the properties are RTbirthprofile and RTerrorcount, matching the fields.
     */
    private UserErrorCountBean RTerrorcount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFacebooktoken() {
        return facebooktoken;
    }

    public void setFacebooktoken(String facebooktoken) {
        this.facebooktoken = facebooktoken;
    }

    public String getFcmtoken() {
        return fcmtoken;
    }

    public void setFcmtoken(String fcmtoken) {
        this.fcmtoken = fcmtoken;
    }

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getNewheadimg() {
        return newheadimg;
    }

    public void setNewheadimg(String newheadimg) {
        this.newheadimg = newheadimg;
    }

    public int getHeadimgstate() {
        return headimgstate;
    }

    public void setHeadimgstate(int headimgstate) {
        this.headimgstate = headimgstate;
    }

    public String getNewshowvideo() {
        return newshowvideo;
    }

    public void setNewshowvideo(String newshowvideo) {
        this.newshowvideo = newshowvideo;
    }

    public String getNewshowvideoimg() {
        return newshowvideoimg;
    }

    public void setNewshowvideoimg(String newshowvideoimg) {
        this.newshowvideoimg = newshowvideoimg;
    }

    public String getCodepath() {
        return codepath;
    }

    public void setCodepath(String codepath) {
        this.codepath = codepath;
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

    public int getIsgold() {
        return isgold;
    }

    public void setIsgold(int isgold) {
        this.isgold = isgold;
    }

    public Date getEndtime() {
        return endtime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    public int getNcoins() {
        return ncoins;
    }

    public void setNcoins(int ncoins) {
        this.ncoins = ncoins;
    }

    public int getGamecount() {
        return gamecount;
    }

    public void setGamecount(int gamecount) {
        this.gamecount = gamecount;
    }

    public int getIsmeet() {
        return ismeet;
    }

    public void setIsmeet(int ismeet) {
        this.ismeet = ismeet;
    }

    public int getVerifystate() {
        return verifystate;
    }

    public void setVerifystate(int verifystate) {
        this.verifystate = verifystate;
    }

    public int getUserstate() {
        return userstate;
    }

    public void setUserstate(int userstate) {
        this.userstate = userstate;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    /**
     * Returns the stored nested object itself, so changes made through the result affect this bean
     * and any other holder of the same object.
     */
    public BirthProfileBean getRTbirthprofile() {
        return RTbirthprofile;
    }

    public void setRTbirthprofile(BirthProfileBean RTbirthprofile) {
        this.RTbirthprofile = RTbirthprofile;
    }

    public UserErrorCountBean getRTerrorcount() {
        return RTerrorcount;
    }

    public void setRTerrorcount(UserErrorCountBean RTerrorcount) {
        this.RTerrorcount = RTerrorcount;
    }
}
