/*
 * Chooses a UI message wrapper from the integer type of an IM message. Direct messages map to
 * text, image, voice, video, custom, match, album request or album accept wrappers. Group messages
 * map only to a group text wrapper. Any type not matched falls back to an unknown wrapper, so
 * neither method returns null.
 */
package com.zendenex.datingapp.im.factory;

import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.dwmessage.DWMessage;
import com.zendenex.datingapp.im.uimessage.AcceptAlbumUIMessage;
import com.zendenex.datingapp.im.uimessage.CustomUIMessage;
import com.zendenex.datingapp.im.uimessage.GroupUIMessage;
import com.zendenex.datingapp.im.uimessage.ImageUIMessage;
import com.zendenex.datingapp.im.uimessage.MatchUIMessage;
import com.zendenex.datingapp.im.uimessage.RequestAlbumUIMessage;
import com.zendenex.datingapp.im.uimessage.TextGroupUIMessage;
import com.zendenex.datingapp.im.uimessage.TextUIMessage;
import com.zendenex.datingapp.im.uimessage.UIMessage;
import com.zendenex.datingapp.im.uimessage.UnknownGroupUIMessage;
import com.zendenex.datingapp.im.uimessage.UnknownUIMessage;
import com.zendenex.datingapp.im.uimessage.VideoUIMessage;
import com.zendenex.datingapp.im.uimessage.VoiceUIMessage;

public class MessageFactory {

    /**
     * Private, so the class is used only through its static methods.
     */
    private MessageFactory() {

    }

    public static UIMessage getMessage(DWMessage message) {
        // Text and Face types share the same text wrapper.
        if (message.getType() == OIMMessageType.Text.value()||message.getType() == OIMMessageType.Face.value()) {
            return new TextUIMessage(message);
        } else if (message.getType() == OIMMessageType.Image.value()) {
            return new ImageUIMessage(message);
        } else if (message.getType() == OIMMessageType.Sound.value()) {
            return new VoiceUIMessage(message);
        } else if (message.getType() == OIMMessageType.Video.value()) {
            return new VideoUIMessage(message);
        }else if(message.getType() == OIMMessageType.Custom.value()){
            return new CustomUIMessage(message);
        }else if(message.getType() == OIMMessageType.Match.value()){
            return new MatchUIMessage(message);
        }else if(message.getType() == OIMMessageType.RequestAlbum.value()){
            return new RequestAlbumUIMessage(message);
        }else if(message.getType() == OIMMessageType.AcceptAlbum.value()){
            return new AcceptAlbumUIMessage(message);
        }

        // Any type not listed above, including new server types, ends up here instead of failing.
        return new UnknownUIMessage(message);

    }

    /**
     * Overload for group messages; GroupText is the only type that gets its own wrapper.
     */
    public static GroupUIMessage getMessage(GroupMsg message) {
        if (message.getType() == OIMMessageType.GroupText.value()) {
            return new TextGroupUIMessage(message);
        }
        return new UnknownGroupUIMessage(message);
    }

}
