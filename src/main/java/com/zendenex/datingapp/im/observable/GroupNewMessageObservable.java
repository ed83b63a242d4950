package com.zendenex.datingapp.im.observable;

import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.lib.db.DbDao;

import org.xutils.x;

import java.util.Observable;

/**
 * Every new or changed Space G message: it is stored and observers hear of it on the main thread.
 */
public class GroupNewMessageObservable extends Observable {
    private static final GroupNewMessageObservable INSTANCE = new GroupNewMessageObservable();

    public static GroupNewMessageObservable getInstance() {
        return INSTANCE;
    }

    public void onNewMessage(GroupMsg message) {
        // Stored on the calling thread before observers are told, so observers that read the
        // database find the message.
        new DbDao().saveOrUpdateIMGroup(message);
        x.task().autoPost(() -> {
            setChanged();
            notifyObservers(message);
        });
    }
}
