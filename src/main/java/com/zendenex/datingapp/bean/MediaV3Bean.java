/*
 * Holds one media item (mediatype, url, iconurl and canmedia) as a plain object; unlike MediaBean
 * it maps to no table and has no id.
 */
package com.zendenex.datingapp.bean;

public class MediaV3Bean {
    private int mediatype;
    private String url;
    private String iconurl;
    /**
     * canmedia is an int, 0 until set, and this class gives it no meaning.
     */
    private int canmedia;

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

    public int getCanmedia() {
        return canmedia;
    }

    public void setCanmedia(int canmedia) {
        this.canmedia = canmedia;
    }
}
