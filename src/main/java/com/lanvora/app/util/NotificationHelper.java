/*
 * Builds a notification channel with a fixed id and name, and hands out a NotificationManager that
 * is looked up once and kept in a static field.
 */
package com.lanvora.app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {
    private static NotificationManager notificationManager;

    static String channelName = "hxj_channel_name";

    static String channelId = "hxj_channel_id";

    static String channelDescription = "hxj_channel_description";

    private static int importance = 0;

    public static NotificationChannel createChannel(int importance) {
        // The channel is only built, not registered; NotificationChannel needs API 26 and takes
        // effect only once it is passed to createNotificationChannel.
        return new NotificationChannel(channelId,
                NotificationHelper.channelName, importance);
    }

    public static NotificationManager getManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
