/*
 * A single Space G room message, stored as one row of the xUtils "GroupMsg" table, with a getter
 * and setter for each column. Rows are filled in two ways: IMManager parses a received JSON body
 * into a GroupMsg, and TextGroupUIMessage builds one for a new text. GroupNewMessageObservable
 * then stores the row and GroupUIMessage wraps it for display.
 */
package com.zendenex.datingapp.im.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GroupMsg")
public class GroupMsg {
    /**
     * The database generates this local key on insert. It is separate from messageId, which is the
     * value IMManager checks with checkGroupMsgId so that history replayed on joining is stored
     * only once.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private int id;
    @Column(name = "messageId")
    private String messageId;
    @Column(name = "senderId")
    private String senderId;
    @Column(name = "senderName")
    private String senderName;
    @Column(name = "receiverId")
    private String receiverId;
    /**
     * The member a text is addressed to. A new TextGroupUIMessage sets it to the same value as
     * receiverId.
     */
    @Column(name = "userCode")
    private String userCode;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "body")
    private String body;
    @Column(name = "type")
    private int type;
    @Column(name = "status")
    private int status;
    /**
     * GroupUIMessage treats this as milliseconds: it sorts by it and shows a time header after a
     * gap of more than 5 * 60 * 1000.
     */
    @Column(name = "time")
    private long time;
    /**
     * The column is "isGroup" while the field is "group". IMManager sets it true when userCode
     * differs from the signed-in member's code, and a new own text also sets it true.
     */
    @Column(name = "isGroup")
    private boolean group;
    @Column(name = "isRead")
    private boolean read;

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

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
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

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}

