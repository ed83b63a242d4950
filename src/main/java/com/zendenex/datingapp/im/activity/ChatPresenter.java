/*
 * Drives a one-to-one chat screen. It loads the peer's stored messages into a ChatView, gates and
 * dispatches outgoing messages, sends read receipts, and passes live message events on to the
 * view. The constructor binds a DWConversation for the peer code through ConversationFactory.
 * start registers this presenter with the new-message and ack observables and loads history, and
 * stop must be called to unregister. Image or video messages whose URL is not yet a web URL are
 * uploaded first, and the returned URLs are written back into the Msg before the conversation
 * sends it. Each status change is broadcast on NewMessageObservable, the same observable this
 * presenter listens to.
 */
package com.zendenex.datingapp.im.activity;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.im.MessageResultBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.dwmessage.DWConversation;
import com.zendenex.datingapp.im.dwmessage.DWMessage;
import com.zendenex.datingapp.im.factory.ConversationFactory;
import com.zendenex.datingapp.im.observable.AckMessageObservable;
import com.zendenex.datingapp.im.observable.NewMessageObservable;
import com.zendenex.datingapp.im.viewfeatures.ChatView;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.UrlUtil;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer {
    private static final String TAG = "ChatPresenter";
    private ChatView view;
    private DbDao dbDao = new DbDao();
    /**
     * The peer's user code. It filters the history and delivered queries, and update uses it to
     * decide which events belong to this chat.
     */
    private String usercode;
    private DWConversation conversation;
    public ChatPresenter(ChatView view, String usercode) {
        this.view = view;
        this.usercode = usercode;
        // The true flag is passed to the factory unchanged. If the IM session is already
        // authenticated, the conversation is filled from it at once; fromSession below repeats
        // this on demand.
        this.conversation = ConversationFactory.getUser(usercode, true);
        if (conversation.isAuthenticated()) {
            conversation.fromSession();
        }
    }

    /**
     * Pushes stored history for the peer to the view. A null or empty result leaves the view
     * untouched rather than clearing it.
     */
    public void InitMessage() {
        List<Msg> list = dbDao.getIMMsgByUser(usercode);
        if (list == null || list.size() == 0) {
            return;
        }
        view.initMessage(list);
    }

    /**
     * Rebinds the conversation to the current IM session, for example after a later login. Does
     * nothing while unauthenticated.
     */
    public void fromSession() {
        if (conversation.isAuthenticated()) {
            conversation.fromSession();
        }
    }

    public DWConversation getConversation() {
        return conversation;
    }

    public boolean isAuthenticated() {
        return conversation.isAuthenticated();
    }

    /**
     * Marks the conversation read. Then, for each message the store lists as delivered for this
     * peer, it sends a receipt through that message's own conversation and publishes the message
     * on the ack observable, which update here also receives.
     */
    public void readMessages() {
        conversation.setReadMessage();
        List<Msg> list = dbDao.getIMDeliveredByUser(usercode);
        if (list == null || list.size() == 0) {
            return;
        }
        for (Msg msg : list) {
            DWMessage message = new DWMessage(usercode, msg);
            message.getConversation().sendReceiptMessage(message);
            AckMessageObservable.getInstance().onUpdateMessage(message);
        }
    }

    public void removeMsg(final String msgId) {
        dbDao.deleteMsg(msgId);
    }

    /**
     * Fails at once when no user is logged in, or when an image or video message has an empty
     * image or video URL. Otherwise the user must be gold (getIsgold() == 1) or cached as allowed
     * to message this peer. If neither holds, only the payment prompt is shown and the message
     * status is left unchanged.
     */
    public void sendMessage(final DWMessage message) {
        if (App.getUser_2() == null || (message.getType() == OIMMessageType.Image.value() && TextUtils.isEmpty(message.getMsg().getImageUrl())) || (message.getType() == OIMMessageType.Video.value() && TextUtils.isEmpty(message.getMsg().getVideoUrl()))) {
            message.getMsg().setStatus(OIMMessageStatus.SendFail.value());
            NewMessageObservable.getInstance().onNewMessage(message, false);
            return;
        }

        if (App.getUser_2().getIsgold() == 1 || CacheUtils.getUserCanSendMsg(message.getConversation().getUserCode())) {
            // Broadcast as Sending first, so observers see the pending message before any upload
            // or network send.
            message.getMsg().setStatus(OIMMessageStatus.Sending.value());
            NewMessageObservable.getInstance().onNewMessage(message, false);

            // A video counts as local when its image URL is not a web URL. The upload takes both
            // the image path and the video path.
            if (message.getType() == OIMMessageType.Video.value() && !UrlUtil.isWebUrl(message.getMsg().getImageUrl())) {
                HttpHelper.uploadMessageVideo(message.getMsg().getImageUrl(), message.getMsg().getVideoUrl(), new ICustomCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if (responseBean.getStatus() == ErrorCodeConfig.Success) {
                            // The result string is parsed as JSON. Its icon URL replaces the image
                            // URL, and its source URL becomes both the video URL and the body.
                            MessageResultBean bean = JSON.parseObject(responseBean.getResult(), MessageResultBean.class);
                            message.getMsg().setImageUrl(bean.getIconurl());
                            message.getMsg().setVideoUrl(bean.getSoureurl());
                            message.getMsg().setBody(bean.getSoureurl());
                            conversation.sendMessage(message);
                        } else {
                            message.getMsg().setStatus(OIMMessageStatus.SendFail.value());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        message.getMsg().setStatus(OIMMessageStatus.SendFail.value());
                    }

                    @Override
                    public void onFinished() {
                        // Rebroadcasts the message so observers pick up the new URLs or the
                        // SendFail status set above.
                        NewMessageObservable.getInstance().onNewMessage(message, false);
                    }
                });
            } else if (message.getType() == OIMMessageType.Image.value() && !UrlUtil.isWebUrl(message.getMsg().getImageUrl())) {
                HttpHelper.uploadMessageImages(message.getMsg().getImageUrl(), new ICustomCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if (responseBean.getStatus() == ErrorCodeConfig.Success) {
                            // For images, the result string itself is the uploaded URL and also
                            // becomes the body.
                            message.getMsg().setImageUrl(responseBean.getResult());
                            message.getMsg().setBody(responseBean.getResult());
                            conversation.sendMessage(message);
                        } else {
                            message.getMsg().setStatus(OIMMessageStatus.SendFail.value());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        message.getMsg().setStatus(OIMMessageStatus.SendFail.value());
                    }

                    @Override
                    public void onFinished() {
                        NewMessageObservable.getInstance().onNewMessage(message, false);
                    }
                });
            } else {
                // Text, and media already hosted at a web URL, are sent directly without an
                // upload.
                conversation.sendMessage(message);
                NewMessageObservable.getInstance().onNewMessage(message, false);
            }
            // Reached on every allowed branch, including the upload branches, right after the
            // upload call returns.
            view.onSendMessageSuccess(message);
        } else {
            view.showPayment();
        }
    }

    /**
     * Observers are added before history loads, so events posted from here on reach update.
     */
    public void start() {
        NewMessageObservable.getInstance().addObserver(this);
        AckMessageObservable.getInstance().addObserver(this);
        InitMessage();
    }

    /**
     * Must pair with start. The observables are singletons and keep a reference to each registered
     * observer until it is deleted.
     */
    public void stop() {
        NewMessageObservable.getInstance().deleteObserver(this);
        AckMessageObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object object) {
        // Both observables are expected to deliver a DWMessage here, which the cast below relies
        // on.
        if (observable instanceof NewMessageObservable || observable instanceof AckMessageObservable) {
            final DWMessage message = (DWMessage) object;
            if (message == null || App.getUser_2() == null) {
                return;
            }
            // Only messages sent by the peer, or by the current user to the peer, go to the view.
            // Messages from other conversations are dropped here.
            if (usercode.equals(message.getSenderId()) || (App.getUser_2().getUsercode().equals(message.getSenderId())
                    && usercode.equals(message.getMsg().getReceiverId()))) {
                view.NewMessage(message);
            }
        }
    }
}
