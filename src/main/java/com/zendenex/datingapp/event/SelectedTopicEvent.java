/*
 * Immutable message wrapping one DareTopicBean, given to the constructor and returned unchanged by
 * its getter.
 */
package com.zendenex.datingapp.event;

import com.zendenex.datingapp.bean.DareTopicBean;

public class SelectedTopicEvent {
    private final DareTopicBean dareTopicBean;

    public SelectedTopicEvent(DareTopicBean dareTopicBean) {
        this.dareTopicBean = dareTopicBean;
    }

    public DareTopicBean getDareTopicBean() {
        return dareTopicBean;
    }
}
