/*
 * Holds one dare topic: a code, a title, a usageCount and a usageFeeds list of MomentsV3Bean.
 */
package com.zendenex.datingapp.bean;

import java.util.List;

public class DareTopicBean {
    private String code;
    private String title;
    private int usageCount;
    /**
     * Null until set and kept by reference; since a MomentsV3Bean can hold a DareTopicBean in
     * turn, the two types may nest.
     */
    private List<MomentsV3Bean> usageFeeds;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public List<MomentsV3Bean> getUsageFeeds() {
        return usageFeeds;
    }

    public void setUsageFeeds(List<MomentsV3Bean> usageFeeds) {
        this.usageFeeds = usageFeeds;
    }
}
