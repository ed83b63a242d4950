package com.zendenex.datingapp.im.observable;

import com.zendenex.datingapp.im.dwmessage.DWMessage;
import com.zendenex.datingapp.lib.db.DbDao;

import org.xutils.x;

import java.util.Observable;

/**
 * Receipts: a message whose delivery state changed is stored and observers hear of it, on the
 * main thread (after a send that is still running there).
 */
public class AckMessageObservable extends Observable {
    private static final AckMessageObservable INSTANCE = new AckMessageObservable();

    public static AckMessageObservable getInstance() {
        return INSTANCE;
    }

    public void onUpdateMessage(DWMessage message) {
        // Storing and notifying run in the same main-thread task, so observers always read the
        // stored state.
        x.task().autoPost(() -> {
            new DbDao().saveOrUpdateIMMsg(message.getMsg());
            setChanged();
            notifyObservers(message);
        });
    }
}
