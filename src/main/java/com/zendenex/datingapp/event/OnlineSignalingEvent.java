/*
 * Immutable message wrapping one SignalingBean, given to the constructor and returned unchanged by
 * its getter.
 */
package com.zendenex.datingapp.event;

import com.zendenex.datingapp.im.db.SignalingBean;

public class OnlineSignalingEvent {
    private final SignalingBean signalingBean;

    public OnlineSignalingEvent(SignalingBean signalingBean) {
        this.signalingBean = signalingBean;
    }

    public SignalingBean getSignalingBean() {
        return signalingBean;
    }
}
