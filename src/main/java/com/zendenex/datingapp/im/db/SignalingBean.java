/*
 * A plain mutable holder for a signaling record: a time, a type and a state, plus call room, app,
 * game and user profile fields. Every accessor reads or writes one field with no checks, so unset
 * ints stay 0, the long stays 0 and Strings stay null. In the shown code, the receipt sender
 * creates a new instance, sets only its state, attaches it to a Msg and serializes it with
 * fastjson as part of that message.
 */
package com.zendenex.datingapp.im.db;

public class SignalingBean {

  
    private long signalingTime;
    private int signalingType;
    /**
     * Takes an OIMessageStatusSignalingType value; receipts set Read when the peer's chat is open
     * and Delivered otherwise.
     */
    private int signalingState;

    /**
     * This field and those below it are never set on the receipt path, so they go out with their
     * defaults.
     */
    private int callRoomId;
    private int appId;
    private String  gameCode;
    private String userName;
    private String userSign;
    private int score;
    private int spendCoins;
    private String headImageUrl;
    private String userCode;
    
 
    public int getAppId() {
        return appId;
    }
    public int getCallRoomId() {
        return callRoomId;
    }
    public String getGameCode() {
        return gameCode;
    }
    public String getHeadImageUrl() {
        return headImageUrl;
    }
    public int getScore() {
        return score;
    }
    public int getSignalingState() {
        return signalingState;
    }
    public long getSignalingTime() {
        return signalingTime;
    }
    public int getSignalingType() {
        return signalingType;
    }
    public int getSpendCoins() {
        return spendCoins;
    }
    public String getUserCode() {
        return userCode;
    }
    public String getUserName() {
        return userName;
    }
    public String getUserSign() {
        return userSign;
    }
    public void setAppId(int appId) {
        this.appId = appId;
    }
    public void setCallRoomId(int callRoomId) {
        this.callRoomId = callRoomId;
    }
    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }
    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public void setSignalingState(int signalingState) {
        this.signalingState = signalingState;
    }
    public void setSignalingTime(long signalingTime) {
        this.signalingTime = signalingTime;
    }
    public void setSignalingType(int signalingType) {
        this.signalingType = signalingType;
    }
    public void setSpendCoins(int spendCoins) {
        this.spendCoins = spendCoins;
    }
    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

}
