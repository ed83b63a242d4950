/*
 * Holds a response as an int code and a String data, the same shape as ResponseBean with different
 * field names. The xUtils @HttpResponse annotation binds it to HttpHelper.JsonResponseParser.
 */
package com.zendenex.datingapp.bean;

import com.zendenex.datingapp.http.HttpHelper;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = HttpHelper.JsonResponseParser.class)
public class ResponseV3Bean {
    /**
     * code reads 0 on a fresh instance, so 0 cannot show whether a value was ever set.
     */
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
