/*
 * Connects the conversation list view to stored and live messages: getConversation() loads every
 * stored IM user, and update() routes each notification to the matching view method by its payload
 * type.
 */
package com.zendenex.datingapp.im.activity;

import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.dwmessage.DWMessage;
import com.zendenex.datingapp.im.observable.GroupNewMessageObservable;
import com.zendenex.datingapp.im.observable.NewMessageObservable;
import com.zendenex.datingapp.im.viewfeatures.ConversationView;
import com.zendenex.datingapp.lib.db.DbDao;

import java.util.Observable;
import java.util.Observer;

/**
 * Feeds the conversation list: the stored conversations, then each new message as it comes.
 */
public class ConversationPresenter implements Observer {
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        // java.util.Observable calls update() on the notifying thread, so the view methods may run
        // off the main thread.
        NewMessageObservable.getInstance().addObserver(this);
        GroupNewMessageObservable.getInstance().addObserver(this);
    }

    public void getConversation() {
        view.initView(new DbDao().getIMUserAll());
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof DWMessage) {
            // Payloads of any other type are ignored.
            view.updateMessage((DWMessage) data);
        } else if (data instanceof GroupMsg) {
            view.updateGroupMessage((GroupMsg) data);
        }
    }
}
