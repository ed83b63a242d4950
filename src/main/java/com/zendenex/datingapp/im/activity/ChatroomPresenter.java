/*
 * Drives the group chat room screen. It loads stored group messages into a ChatroomView, sends
 * group messages over the IM manager's group chat, and feeds live group and ack events back to the
 * view. Sending broadcasts the message on GroupNewMessageObservable at each status change. Because
 * this presenter listens to that same observable, the view learns of its own sends through update.
 * start registers with the group and ack observables and loads history, and stop must be called to
 * unregister.
 */
package com.zendenex.datingapp.im.activity;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.dwmessage.DWMessage;
import com.zendenex.datingapp.im.manager.IMManager;
import com.zendenex.datingapp.im.observable.AckMessageObservable;
import com.zendenex.datingapp.im.observable.GroupNewMessageObservable;
import com.zendenex.datingapp.im.viewfeatures.ChatroomView;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.service.TaskManager;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatroomPresenter implements Observer {

    private static final String TAG = "ChatPresenter";
    private ChatroomView view;
    private DbDao dbDao = new DbDao();

    public ChatroomPresenter(ChatroomView view) {
        this.view = view;
    }

    public void InitMessage() {
        List<GroupMsg> list = dbDao.getMsgByGroup();
        if (list == null || list.size() == 0) {
            return;
        }
        view.initMessage(list);
    }

    public boolean isAuthenticated() {
        return IMManager.getInstance().isAuthenticated();
    }

    /**
     * Without a logged-in user, the message is marked SendFail and broadcast. Otherwise it is
     * broadcast as Sending, serialized to JSON with fastjson2, and sent only when the IM manager
     * is authenticated and has a group chat.
     */
    public void sendMessage(final GroupMsg groupMsg) {
        if (App.getUser_2() == null) {
            groupMsg.setStatus(OIMMessageStatus.SendFail.value());
            GroupNewMessageObservable.getInstance().onNewMessage(groupMsg);
            return;
        }
        groupMsg.setStatus(OIMMessageStatus.Sending.value());
        GroupNewMessageObservable.getInstance().onNewMessage(groupMsg);

        if (IMManager.getInstance().isAuthenticated() && IMManager.getInstance().getGroupChat() != null) {
            try {
                IMManager.getInstance().getGroupChat().sendMessage(JSON.toJSONString(groupMsg));
                // Rebroadcast after the send call returns. The status is still Sending here, since
                // nothing after the earlier broadcast changes it.
                GroupNewMessageObservable.getInstance().onNewMessage(groupMsg);
                view.onSendMessageSuccess(groupMsg);
            } catch (Exception e) {
                e.printStackTrace();
                groupMsg.setStatus(OIMMessageStatus.SendFail.value());
                GroupNewMessageObservable.getInstance().onNewMessage(groupMsg);
                // On a send exception, the message is marked failed and rebroadcast, and the IM
                // login service is started.
                TaskManager.StartIMLoginSrvice();
            }
        } else {
            groupMsg.setStatus(OIMMessageStatus.SendFail.value());
            GroupNewMessageObservable.getInstance().onNewMessage(groupMsg);
        }
    }

    public void start() {
        GroupNewMessageObservable.getInstance().addObserver(this);
        AckMessageObservable.getInstance().addObserver(this);
        InitMessage();
    }

    public void stop() {
        GroupNewMessageObservable.getInstance().deleteObserver(this);
        AckMessageObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object object) {
        // Ack events carry a DWMessage. It is merged into the stored GroupMsg with the same id, or
        // into a new one, and marked read and SendSucc. Any other payload is cast to GroupMsg.
        if (observable instanceof GroupNewMessageObservable || observable instanceof AckMessageObservable) {
            GroupMsg groupMsg;
            if (object instanceof DWMessage) {
                DWMessage message = (DWMessage) object;
                groupMsg = dbDao.getGroupMsgId(message.getMessageId());
                if (groupMsg == null)
                    groupMsg = new GroupMsg();
                // The user code is copied from the DWMessage's receiver id, not its sender id.
                groupMsg.setUserCode(message.getMsg().getReceiverId());
                groupMsg.setMessageId(message.getMessageId());
                groupMsg.setType(message.getType());
                groupMsg.setBody(message.getMsg().getBody());
                groupMsg.setTime(message.getMsg().getTime());
                groupMsg.setRead(true);
                groupMsg.setReceiverId(message.getMsg().getReceiverId());
                groupMsg.setSenderId(message.getMsg().getSenderId());
                groupMsg.setStatus(OIMMessageStatus.SendSucc.value());
            } else {
                groupMsg = (GroupMsg) object;
            }
            if (groupMsg == null || App.getUser_2() == null) {
                return;
            }
            view.NewMessage(groupMsg);
        }
    }
}
