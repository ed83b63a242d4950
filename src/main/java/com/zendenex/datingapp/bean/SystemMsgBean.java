package com.zendenex.datingapp.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "system_msg")
public class SystemMsgBean {
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private int id;
    @Column(name = "msgid")
    private String msgid;
    /**
     * The column name matches the field spelling creaetime. Changing the annotation's name would
     * point the field at a different column in tables that already exist.
     */
    @Column(name = "creaetime")
    private long creaetime;
    @Column(name = "unread")
    private int unread;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public long getCreaetime() {
        return creaetime;
    }

    public void setCreaetime(long creaetime) {
        this.creaetime = creaetime;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}

