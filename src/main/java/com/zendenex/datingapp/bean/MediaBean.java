/*
 * Maps one row of the xUtils "media" table; every field except icond is an annotated column, and
 * the database generates id on insert.
 */
package com.zendenex.datingapp.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "media")
public class MediaBean {
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private int id;
    @Column(name = "userid")
    private int userid;
    /**
     * mediatype and ispass are ints saved as given, with no range check.
     */
    @Column(name = "mediatype")
    private int mediatype;
    /**
     * url and iconurl are plain string columns and are null until set.
     */
    @Column(name = "url")
    private String url;
    @Column(name = "iconurl")
    private String iconurl;
    @Column(name = "ispass")
    private int ispass;
    private int icond;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getMediatype() {
        return mediatype;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getIspass() {
        return ispass;
    }

    public void setIspass(int ispass) {
        this.ispass = ispass;
    }

    public int getIcond() {
        return icond;
    }

    public void setIcond(int icond) {
        this.icond = icond;
    }
}

