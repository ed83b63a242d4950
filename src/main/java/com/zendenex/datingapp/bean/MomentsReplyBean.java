/*
 * Holds one entry of MomentsBean's RTreplys list: replycontent plus two parallel sets of user
 * strings, the reply fields and the byreply fields. Every accessor only reads or writes one
 * string.
 */
package com.zendenex.datingapp.bean;

public class MomentsReplyBean {
    /**
     * The three reply fields describe one user and the three byreply fields describe another;
     * nothing here keeps either set complete.
     */
    private String replyusercode;
    private String replyusername;
    private String replyheadimage;
    private String replycontent;
    /**
     * The byreply fields are null until set, so a reader must handle a reply in which they are
     * missing.
     */
    private String byreplyusercode;
    private String byreplyusername;
    private String byreplyheadimage;

    public String getReplyusercode() {
        return replyusercode;
    }

    public void setReplyusercode(String replyusercode) {
        this.replyusercode = replyusercode;
    }

    public String getReplyusername() {
        return replyusername;
    }

    public void setReplyusername(String replyusername) {
        this.replyusername = replyusername;
    }

    public String getReplyheadimage() {
        return replyheadimage;
    }

    public void setReplyheadimage(String replyheadimage) {
        this.replyheadimage = replyheadimage;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public String getByreplyusercode() {
        return byreplyusercode;
    }

    public void setByreplyusercode(String byreplyusercode) {
        this.byreplyusercode = byreplyusercode;
    }

    public String getByreplyusername() {
        return byreplyusername;
    }

    public void setByreplyusername(String byreplyusername) {
        this.byreplyusername = byreplyusername;
    }

    public String getByreplyheadimage() {
        return byreplyheadimage;
    }

    public void setByreplyheadimage(String byreplyheadimage) {
        this.byreplyheadimage = byreplyheadimage;
    }
}
