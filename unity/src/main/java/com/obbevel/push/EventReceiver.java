/*
 * Shows a notification for each received broadcast, built from the intent's id, title and content
 * extras on one shared channel, so broadcasts with the same id replace each other's notification.
 */
package com.obbevel.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qzyx.ssjj.R;

/**
 * Posts a local push notification that EventManager scheduled.
 */
public class EventReceiver extends BroadcastReceiver {
    /**
     * Extra keys read by onReceive; a broadcast without an id is posted under 0.
     */
    static final String ID = "id";
    static final String TITLE = "title";
    static final String CONTENT = "content";
    private static final String CHANNEL = "local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Recreating a channel that already exists does no harm, so the channel is ensured on
        // every receive before notify uses it.
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL, "Game", NotificationManager.IMPORTANCE_DEFAULT));
        notifications.notify(intent.getIntExtra(ID, 0), new Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(intent.getStringExtra(TITLE))
                .setContentText(intent.getStringExtra(CONTENT))
                .setAutoCancel(true)
                .build());
    }
}
