/*
 * Receives Firebase Cloud Messaging callbacks. An incoming message is only logged. A new
 * registration token is stored on the user held by App, the user is saved, and a basic-info sync
 * is queued through TaskManager.
 */
package com.zendenex.datingapp.google.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.service.TaskManager;

import org.xutils.common.util.LogUtil;

public class FcmFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FcmFirebaseMessagingService";

    //通知栏管理器
    private NotificationManager manager = null;

    //每个notification_item的id
    public int notificationId = 0;


    /**
     * 收到远程消息
     *
     * @param remoteMessage
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.i("收到远程消息");
        if (remoteMessage != null) {
            remoteMessage.getData();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Both checks must pass. With no user or an empty session id, this method does not record
        // the new token.
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getSessionid())) {
            App.getUser_2().setFcmtoken(token);
            App.saveUser();
            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
        }
    }
}
