/*
 * Holds one feedback entry: id, title, content, url, createtime and its RTreplys list of
 * FeedbackReplyBean.
 */
package com.zendenex.datingapp.bean;

import java.util.Date;
import java.util.List;

public class FeedbackBean {
    private int id;
    private String title;
    private String content;
    private String url;
    /**
     * Date is mutable and kept by reference, so changing the object returned by getCreatetime
     * changes this entry too.
     */
    private Date createtime;
    /**
     * Null until set rather than empty, and stored without a copy, so check for null before
     * iterating.
     */
    private List<FeedbackReplyBean> RTreplys;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public List<FeedbackReplyBean> getRTreplys() {
        return RTreplys;
    }

    public void setRTreplys(List<FeedbackReplyBean> RTreplys) {
        this.RTreplys = RTreplys;
    }
}
