/*
 * Holds a response as an int status and a String result. The xUtils @HttpResponse annotation names
 * HttpHelper.JsonResponseParser as the parser xUtils uses when a request asks for this type.
 */
package com.zendenex.datingapp.bean;

import com.zendenex.datingapp.http.HttpHelper;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = HttpHelper.JsonResponseParser.class)
public class ResponseBean {
    private int status;
    /**
     * result is kept as a raw String, so any structured content inside it must be parsed again by
     * the caller.
     */
    private String result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
