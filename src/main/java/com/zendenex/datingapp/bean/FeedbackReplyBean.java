/*
 * Holds one feedback reply: feedbackid, userid, nickname, content and createtime, as plain fields
 * with no checks.
 */
package com.zendenex.datingapp.bean;

import java.util.Date;

public class FeedbackReplyBean {
    /**
     * Both ids are ints that default to 0, so an unset id looks the same as id 0.
     */
    private int feedbackid;
    private int userid;
    private String nickname;
    private String content;
    /**
     * Date is kept by reference and is null until set.
     */
    private Date createtime;

    public int getFeedbackid() {
        return feedbackid;
    }

    public void setFeedbackid(int feedbackid) {
        this.feedbackid = feedbackid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }
}
