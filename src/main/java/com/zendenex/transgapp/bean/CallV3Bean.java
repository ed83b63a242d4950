/*
 * Plain data holder for a call's appid, roomid and usersign, each a private field with its own
 * getter and setter and no checks.
 */
package com.zendenex.transgapp.bean;

public class CallV3Bean {
    private int appid;
    private int roomid;
    private String usersign;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public String getUsersign() {
        return usersign;
    }

    public void setUsersign(String usersign) {
        this.usersign = usersign;
    }
}
