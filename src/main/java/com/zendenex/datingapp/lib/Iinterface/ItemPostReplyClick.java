/*
 * Callback that carries a reply's text with the two member codes involved.
 */
package com.zendenex.datingapp.lib.Iinterface;

public interface ItemPostReplyClick {
    void postReply(String replyToUserCode, String replyContent, String replyUserCode);
}
