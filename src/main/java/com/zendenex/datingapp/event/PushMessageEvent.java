/*
 * Immutable message wrapping one RemoteMessageBean, given to the constructor and returned
 * unchanged by getRemoteMessageBean.
 */
package com.zendenex.datingapp.event;

import com.zendenex.datingapp.bean.RemoteMessageBean;

public class PushMessageEvent {
    private final RemoteMessageBean remoteMessageBean;

    public PushMessageEvent(RemoteMessageBean remoteMessageBean) {
        this.remoteMessageBean = remoteMessageBean;
    }

    public RemoteMessageBean getRemoteMessageBean() {
        return remoteMessageBean;
    }
}
