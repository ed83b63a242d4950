/*
 * Voice message that wraps a received DWMessage or builds an outgoing Sound one from the recorded
 * bytes, and fills the recording length into its summary.
 */
package com.zendenex.datingapp.im.uimessage;

import android.content.Context;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.dwmessage.DWMessage;


public class VoiceUIMessage extends UIMessage {

    public VoiceUIMessage(DWMessage message) {
        super(message);
    }

    /**
     * A recording of seconds length; its length is the message's text.
     */
    public VoiceUIMessage(String peerCode, long seconds, byte[] voice) {
        super(new DWMessage(peerCode, String.valueOf(seconds), voice, OIMMessageType.Sound));
    }

    @Override
    public String getSummary(Context context) {
        // The body holds the length as text, so a 12-second clip's summary is the voice string
        // formatted with "12".
        return context.getString(R.string.chat_summary_voice, message.getMsg().getBody());
    }
}
