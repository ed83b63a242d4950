/*
 * Carries one message record as plain fields: an int type, userCode, userName, imageUrl and
 * userSign strings, and two int ids, roomId and appId. It has getters and setters and no logic.
 */
package com.zendenex.datingapp.bean;

public class RemoteMessageBean {
    /**
     * type is stored without a check, and the class defines no constants for it, so it gives no
     * meaning to any value.
     */
    private int type;
    private String userCode;
    private String userName;
    private String imageUrl;
    private String userSign;
    /**
     * roomId and appId are primitive ints, so an unset one reads 0. A reader cannot tell that
     * apart from an explicit 0.
     */
    private int roomId;
    private int appId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
