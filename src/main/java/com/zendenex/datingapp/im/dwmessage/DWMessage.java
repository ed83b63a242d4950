/*
 * Pairs a Msg with the DWConversation of the peer it belongs to, which ConversationFactory finds
 * by user code. One constructor wraps an existing Msg. The other constructors build an outgoing
 * one with status Sending, a random UUID id, the current GMT time, the logged-in user as sender
 * and the given receiver. In the outgoing constructors, the receiver code also selects the
 * conversation, so unread counts and sending go through that peer.
 */
package com.zendenex.datingapp.im.dwmessage;

import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.factory.ConversationFactory;
import com.zendenex.datingapp.utils.DateUtils;

import java.util.UUID;

public class DWMessage {
    private DWConversation conversation;
    /**
     * Public and mutable; DWConversation changes its status, type and signaling directly.
     */
    public Msg msg;

    /**
     * Wraps a stored or received Msg; conversationId is the peer's user code, not the sender
     * field.
     */
    public DWMessage(String conversationId, Msg msg) {
        this.msg = msg;

        initUser(conversationId);
    }


    private void initUser(String conversationId) {
        conversation = ConversationFactory.getUser(conversationId);
    }


    public void addUnRead() {
        conversation.addUnReadNum();
    }

    public DWConversation getConversation() {
        return conversation;
    }

    public String getMessageId() {
        return msg.getMessageId();
    }

    public Msg getMsg() {
        return msg;
    }

    public String getSenderId() {
        return msg.getSenderId();
    }

    public int getType() {return msg.getType(); }

    /**
     * A null msg counts as self. Otherwise the sender id is compared with the logged-in user's
     * code, and a null sender id throws.
     */
    public boolean isSelf() {
        if (msg == null) {
            return true;
        }
        if (msg.getSenderId().equals(App.getUser_2().getUsercode())) {
            return true;
        }
        return false;
    }

    public int status() {
        return msg.getStatus();
    }


    public DWMessage(String receiver, String msg, OIMMessageType type) {
        this.msg = new Msg();
        this.msg.setStatus(OIMMessageStatus.Sending.value());
        this.msg.setBody(msg);
        this.msg.setMessageId(UUID.randomUUID().toString());
        this.msg.setTime(DateUtils.getGMTTime());
        this.msg.setReceiverId(receiver);
        this.msg.setType(type.value());
        this.msg.setSenderId(App.getUser_2().getUsercode());
        initUser(receiver);
    }


    public DWMessage(String receiverId, String body, byte[] voice, OIMMessageType type) {
        this.msg = new Msg();
        this.msg.setStatus(OIMMessageStatus.Sending.value());
        this.msg.setBody(body);
        this.msg.setVoice(voice);
        this.msg.setMessageId(UUID.randomUUID().toString());
        this.msg.setTime(DateUtils.getGMTTime());
        this.msg.setReceiverId(receiverId);
        this.msg.setType(type.value());
        this.msg.setSenderId(App.getUser_2().getUsercode());
        initUser(receiverId);
    }

    /**
     * For images, the image name fills both the body and the image URL.
     */
    public DWMessage(String receiver, String imageName) {
        this.msg = new Msg();
        this.msg.setStatus(OIMMessageStatus.Sending.value());
        this.msg.setBody(imageName);
        this.msg.setImageUrl(imageName);
        this.msg.setMessageId(UUID.randomUUID().toString());
        this.msg.setTime(DateUtils.getGMTTime());
        this.msg.setReceiverId(receiver);
        this.msg.setType(OIMMessageType.Image.value());
        this.msg.setSenderId(App.getUser_2().getUsercode());
        initUser(receiver);
    }


    /**
     * For video, content fills both the body and the image URL, and the video URL is stored
     * separately.
     */
    public DWMessage(String toRecorder, String content,
                     String videoUrl, OIMMessageType type) {
        this.msg = new Msg();
        this.msg.setStatus(OIMMessageStatus.Sending.value());
        this.msg.setBody(content);
        this.msg.setImageUrl(content);
        this.msg.setVideoUrl(videoUrl);
        this.msg.setMessageId(UUID.randomUUID().toString());
        this.msg.setTime(DateUtils.getGMTTime());
        this.msg.setReceiverId(toRecorder);
        this.msg.setType(type.value());
        this.msg.setSenderId(App.getUser_2().getUsercode());
        initUser(toRecorder);
    }

    /**
     * Removes nothing and always reports false.
     */
    public boolean remove() {
        return false;
    }

    /**
     * Returns 0 when there is no Msg, so such messages sort as the oldest.
     */
    public long timestamp() {
        if (msg != null) {
            return msg.getTime();
        } else {
            return 0;
        }
    }
}
