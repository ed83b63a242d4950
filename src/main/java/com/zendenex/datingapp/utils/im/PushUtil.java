/*
 * Shows one notification for incoming chat messages, always under the same id, so each new message
 * replaces the previous one while count grows and is shown as the badge number. The launch intent
 * carries the message push type so the app can open on messages. reset sets the count back to zero
 * and removes the notification.
 */
package com.zendenex.datingapp.utils.im;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;

/**
 * The system notification of chat messages that arrive while the app is in the background; a tap
 * opens the app on the messages tab. reset clears it.
 */
public class PushUtil {
    private static final PushUtil INSTANCE = new PushUtil();
    private static final String CHANNEL = "messages";
    private static final int ID = AppType.PUSH_TYPE_INT_MSG;
    private int count;

    public static PushUtil getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager() {
        return (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showMessage(String from, String text) {
        Context context = App.getInstance();
        // Creating a channel that already exists does not create a second one, so doing this on
        // every message is allowed.
        manager().createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.message), NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open.putExtra(AppType.PUSH_KEY_TYPE, String.valueOf(AppType.PUSH_TYPE_INT_MSG));
        count++;
        manager().notify(ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.icon_message)
                .setContentTitle(from)
                .setContentText(text)
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, ID, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }

    public void reset() {
        count = 0;
        manager().cancel(ID);
    }
}
