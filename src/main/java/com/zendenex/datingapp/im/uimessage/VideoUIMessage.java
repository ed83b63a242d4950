/*
 * Video message that wraps a received DWMessage or builds an outgoing Video one from a cover image
 * path and a video path; its summary is a fixed video string.
 */
package com.zendenex.datingapp.im.uimessage;

import android.content.Context;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.dwmessage.DWMessage;


public class VideoUIMessage extends UIMessage {

    public VideoUIMessage(DWMessage message) {
        super(message);
    }

    public VideoUIMessage(String peerCode, String coverPath, String videoPath) {
        super(new DWMessage(peerCode, coverPath, videoPath, OIMMessageType.Video));
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.chat_summary_video);
    }
}
