/*
 * A text message in the Space G room. It either wraps a received GroupMsg or builds a new outgoing
 * one from the signed-in member, and its summary is the text itself.
 */
package com.zendenex.datingapp.im.uimessage;

import android.content.Context;

import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.utils.DateUtils;

import java.util.UUID;

public class TextGroupUIMessage extends GroupUIMessage {

    public TextGroupUIMessage(GroupMsg message) {
        super(message);
    }

    /**
     * A text of the signed-in member to the room ("GroupSupportID") or, as a reply, to one member
     * (usercode, nickname).
     */
    public TextGroupUIMessage(String text, String usercode, String nickname) {
        // The builder reads App.getUser_2() without a null check, so a member must be signed in
        // before it is called.
        super(new GroupMsg());
        // A random UUID becomes the messageId, which IMManager's duplicate check compares against
        // stored rows.
        message.setMessageId(UUID.randomUUID().toString());
        message.setSenderId(App.getUser_2().getUsercode());
        message.setSenderName(App.getUser_2().getNickname());
        message.setReceiverId(usercode);
        message.setUserCode(usercode);
        message.setNickName(nickname);
        message.setBody(text);
        message.setType(OIMMessageType.GroupText.value());
        // The message starts as Sending, and stays so until something updates the stored row.
        message.setStatus(OIMMessageStatus.Sending.value());
        message.setTime(DateUtils.getGMTTime());
        // An own text is marked as group here, matching the true value IMManager sets when
        // userCode differs from the member's code.
        message.setGroup(true);
    }

    @Override
    public String getSummary(Context context) {
        return message.getBody();
    }
}
