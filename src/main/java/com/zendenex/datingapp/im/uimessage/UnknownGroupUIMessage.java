/*
 * Fallback group message whose summary is always the generic unknown-message string, whatever the
 * wrapped GroupMsg holds.
 */
package com.zendenex.datingapp.im.uimessage;

import android.content.Context;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.im.db.GroupMsg;

public class UnknownGroupUIMessage extends GroupUIMessage {

    public UnknownGroupUIMessage(GroupMsg message) {
        super(message);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.chat_summary_unknown);
    }
}
