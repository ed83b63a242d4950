package com.zendenex.datingapp.im.observable;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.dwmessage.DWConversation;
import com.zendenex.datingapp.im.dwmessage.DWMessage;
import com.zendenex.datingapp.im.factory.MessageFactory;
import com.zendenex.datingapp.im.manager.IMManager;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.utils.im.PushUtil;

import org.xutils.x;

import java.util.Observable;

/**
 * Every new or changed one-to-one message: it is stored, its conversation is stored, and the
 * observers (open chat, conversation list) hear of it on the main thread. A received message counts
 * as unread unless its chat is open (and is notified while the app is in the background), and its
 * sender gets a receipt (Read or Delivered).
 */
public class NewMessageObservable extends Observable {
    private static final NewMessageObservable INSTANCE = new NewMessageObservable();

    public static NewMessageObservable getInstance() {
        return INSTANCE;
    }

    public void onNewMessage(DWMessage message, boolean received) {
        DbDao dao = new DbDao();
        DWConversation conversation = message.getConversation();
        if (received) {
            // The chat is open when currentCode equals this conversation's member.
            boolean open = conversation.getUserCode().equals(IMManager.getInstance().currentCode);
            // The status is set before saving so that the stored message and the receipt copy both
            // carry Read or Delivered.
            message.getMsg().setStatus(open ? OIMMessageStatus.Read.value() : OIMMessageStatus.Delivered.value());
            if (!open) {
                message.addUnRead();
            }
            // A notification is shown only while the app is in the background.
            if (!App.isForeground) {
                PushUtil.getInstance().showMessage(conversation.getName(), MessageFactory.getMessage(message).getSummary(App.getInstance()));
            }
        }
        dao.saveOrUpdateIMMsg(message.getMsg());
        // The conversation's member is saved too, so the unread count added above is kept.
        dao.saveOrUpdateIMUser(conversation.getUser());
        if (received) {
            // The receipt is built from a JSON copy, so whatever sendReceiptMessage changes does
            // not reach the stored message or the one handed to observers.
            Msg copy = JSON.parseObject(JSON.toJSONString(message.getMsg()), Msg.class);
            DWMessage receipt = new DWMessage(conversation.getUserCode(), copy);
            receipt.getConversation().sendReceiptMessage(receipt);
        }
        // Observers hear last, after storing and after the receipt.
        x.task().autoPost(() -> {
            setChanged();
            notifyObservers(message);
        });
    }
}
