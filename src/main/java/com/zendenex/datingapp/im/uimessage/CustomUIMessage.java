package com.zendenex.datingapp.im.uimessage;

import android.content.Context;

import com.zendenex.datingapp.im.dwmessage.DWMessage;

/**
 * A notice of the app's own (support or system) whose text is its body.
 */
public class CustomUIMessage extends UIMessage {

    public CustomUIMessage(DWMessage message) {
        super(message);
    }

    @Override
    public String getSummary(Context context) {
        // The body is shown exactly as received, including when it is null.
        return message.getMsg().getBody();
    }
}
