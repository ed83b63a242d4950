/*
 * Holds a code and two URL strings, url and originalUrl, as plain fields with no checks; each
 * stays null until its setter runs.
 */
package com.zendenex.datingapp.bean;

public class AIGlamBean {
    private String code;
    private String url;
    private String originalUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }
}
