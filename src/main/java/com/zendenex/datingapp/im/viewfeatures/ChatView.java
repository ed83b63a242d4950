/*
 * Callbacks between the chat screen and the code that drives it: received, loaded and confirmed
 * messages are pushed in, and send and voice-recording actions are requested of the screen.
 */
package com.zendenex.datingapp.im.viewfeatures;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.dwmessage.DWMessage;

import java.util.List;

/**
 * The one-to-one chat screen as its presenter and input panel drive it.
 */
public interface ChatView {
    void NewMessage(DWMessage message);

    /**
     * initMessage takes stored Msg rows, while the other message callbacks take a DWMessage.
     */
    void initMessage(List<Msg> messages);

    void onSendMessageSuccess(DWMessage message);

    void clearAllMessage();

    void sendText();

    void sendPhoto();

    void sendPhoto(List<MediaEntity> media);

    void sendVideo();

    void sendVideo(String videoCover, String path);

    void showPayment();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();
}
