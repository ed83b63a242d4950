/*
 * The summary of a match notice, which is always the same fixed string.
 */
package com.zendenex.datingapp.im.uimessage;

import android.content.Context;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.im.dwmessage.DWMessage;


public class MatchUIMessage extends UIMessage {

    public MatchUIMessage(DWMessage message) {
        super(message);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.chat_summary_match);
    }
}
