/*
 * Plain text message for the chat: it wraps a received DWMessage or builds an outgoing Text one,
 * and its summary is just the message body.
 */
package com.zendenex.datingapp.im.uimessage;

import android.content.Context;

import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.dwmessage.DWMessage;


public class TextUIMessage extends UIMessage {

    public TextUIMessage(DWMessage message) {
        super(message);
    }

    public TextUIMessage(String text, String peerCode) {
        super(new DWMessage(peerCode, text, OIMMessageType.Text));
    }

    @Override
    public String getSummary(Context context) {
        return message.getMsg().getBody();
    }
}
