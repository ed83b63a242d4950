/*
 * The summary of an album-accept notice. Its string depends on whether the signed-in member sent
 * it (isSelf).
 */
package com.zendenex.datingapp.im.uimessage;

import android.content.Context;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.im.dwmessage.DWMessage;


public class AcceptAlbumUIMessage extends UIMessage {

    public AcceptAlbumUIMessage(DWMessage message) {
        super(message);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(message.isSelf() ? R.string.chat_summary_album_shared : R.string.chat_summary_album_accept);
    }
}
