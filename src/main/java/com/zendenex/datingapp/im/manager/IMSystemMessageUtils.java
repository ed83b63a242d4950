/*
 * Sends an app notice to a member and records it locally as an outgoing message.
 */
package com.zendenex.datingapp.im.manager;

import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.dwmessage.DWConversation;
import com.zendenex.datingapp.im.dwmessage.DWMessage;
import com.zendenex.datingapp.im.observable.NewMessageObservable;

/**
 * The app's own chat notices between members: a private-album request and its acceptance.
 */
public class IMSystemMessageUtils {

    /**
     * The body is the constant's name, for example "RequestAlbum". Passing received=false stores
     * the message and its conversation without counting it as unread, showing a notification or
     * sending a receipt.
     */
    private static void send(String usercode, OIMMessageType type) {
        DWMessage message = new DWMessage(usercode, type.name(), type);
        DWConversation conversation = message.getConversation();
        conversation.fromSession();
        conversation.sendMessage(message);
        NewMessageObservable.getInstance().onNewMessage(message, false);
    }

    public static void SendRequestAlbum(String usercode) {
        send(usercode, OIMMessageType.RequestAlbum);
    }

    public static void SendAcceptAlbum(String usercode) {
        send(usercode, OIMMessageType.AcceptAlbum);
    }
}
