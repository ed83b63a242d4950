/*
 * Callback that hands back the text of a reply written in a dialog.
 */
package com.zendenex.datingapp.lib.Iinterface;

public interface DialogPostReplyClick {
    void postReply(String content);
}
