/*
 * Callbacks of the conversation list: an initial list of users, a full refresh, removal by user
 * code, and updates from a new group or one-to-one message.
 */
package com.zendenex.datingapp.im.viewfeatures;

import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.db.User;
import com.zendenex.datingapp.im.dwmessage.DWMessage;

import java.util.List;

/**
 * The conversation list as its presenter drives it.
 */
public interface ConversationView {
    void initView(List<User> users);

    void refresh();

    void removeConversation(String userCode);

    void updateGroupMessage(GroupMsg message);

    void updateMessage(DWMessage message);
}
