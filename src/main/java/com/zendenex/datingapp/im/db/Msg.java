/*
 * A one-to-one message that serves both as a row of the xUtils "Msg" table and as the JSON body
 * sent over chat. IMManager parses it from a body, and NewMessageObservable and
 * AckMessageObservable store it. The signaling field travels only in the JSON.
 */
package com.zendenex.datingapp.im.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Msg")
public class Msg {
    /**
     * The database generates this local key on insert. Messages are matched across devices by
     * messageId, not by this key.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private int id;
    @Column(name = "messageId")
    private String messageId;
    @Column(name = "senderId")
    private String senderId;
    @Column(name = "receiverId")
    private String receiverId;
    @Column(name = "body")
    private String body;
    @Column(name = "imageUrl")
    private String imageUrl;
    @Column(name = "videoUrl")
    private String videoUrl;
    /**
     * Holds an OIMMessageType value. IMManager compares it to decide whether the body is a
     * receipt, a signal or a new message.
     */
    @Column(name = "type")
    private int type;
    /**
     * Holds an OIMMessageStatus value. It moves from Sending to SendSucc when the server
     * acknowledges the message, and is set to Delivered or Read on receipt.
     */
    @Column(name = "status")
    private int status;
    @Column(name = "time")
    private long time;
    /**
     * The voice clip is stored inline as raw bytes in the row.
     */
    @Column(name = "voice")
    private byte[] voice;
    private SignalingBean signaling;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public byte[] getVoice() {
        return voice;
    }

    public void setVoice(byte[] voice) {
        this.voice = voice;
    }

    public SignalingBean getSignaling() {
        return signaling;
    }

    public void setSignaling(SignalingBean signaling) {
        this.signaling = signaling;
    }
}

