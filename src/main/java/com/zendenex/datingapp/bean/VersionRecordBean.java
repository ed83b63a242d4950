/*
 * Holds one release record as plain values: an int code, a name, content text, two URL strings, an
 * MD5 string and an int forcedupdate. Nothing here validates or compares them, so callers decide
 * how code and forcedupdate are read.
 */
package com.zendenex.datingapp.bean;

public class VersionRecordBean {
    private int code;
    private String name;
    private String content;
    private String downurl;
    /**
     * Kept as text only; no digest is computed or checked in this class.
     */
    private String filemd5;
    private String storeurl;
    /**
     * An int rather than a boolean, so whatever number the source sends is kept as it is.
     */
    private int forcedupdate;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String filemd5) {
        this.filemd5 = filemd5;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;
    }

    public int getForcedupdate() {
        return forcedupdate;
    }

    public void setForcedupdate(int forcedupdate) {
        this.forcedupdate = forcedupdate;
    }
}
