/*
 * Adapts a DWConversation to UIConversation. Every field is read live from the conversation, apart
 * from an optional last message that overrides the stored one.
 */
package com.zendenex.datingapp.im.uimessage;

import com.zendenex.datingapp.im.dwmessage.DWConversation;

/**
 * A one-to-one conversation; its last message is the stored one unless a newer one was set.
 */
public class NomalUIConversation extends UIConversation {
    private final DWConversation conversation;
    /**
     * This stays null until it is set. Once set, it is shown even if the conversation later stores
     * a newer message.
     */
    private UIMessage lastUIMessage;

    public NomalUIConversation(DWConversation conversation) {
        this.conversation = conversation;
    }

    public void setLastUIMessage(UIMessage lastUIMessage) {
        this.lastUIMessage = lastUIMessage;
    }

    @Override
    public String getUserCode() {
        return conversation.getUserCode();
    }

    @Override
    public String getName() {
        return conversation.getName();
    }

    @Override
    public String getHeadImage() {
        return conversation.getHeadImage();
    }

    @Override
    public int getGender() {
        return conversation.getGender();
    }

    @Override
    public int getUnReadNum() {
        return conversation.getUnReadNum();
    }

    @Override
    public UIMessage getLastMessage() {
        // Returns the set message when there is one, otherwise the conversation's stored last
        // message.
        return lastUIMessage != null ? lastUIMessage : conversation.getLastMessage();
    }
}
