package com.zendenex.datingapp.im.viewfeatures;

import com.zendenex.datingapp.im.db.GroupMsg;

import java.util.List;

/**
 * The Space G room as its presenter and input panel drive it.
 */
public interface ChatroomView {
    void NewMessage(GroupMsg message);

    /**
     * Plays the same part as ChatView for the room, with GroupMsg in place of DWMessage.
     */
    void initMessage(List<GroupMsg> messages);

    void onSendMessageSuccess(GroupMsg message);

    void sendText();

    void showPayment();
}
