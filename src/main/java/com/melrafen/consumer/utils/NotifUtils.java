/*
 * Cancels a notification when an opened intent asks for it. This needs both a non-empty
 * "notification_tag" extra and a true "cancel_notif" extra, and it removes only the notification
 * posted with that tag and id 0.
 */
package com.melrafen.consumer.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

public class NotifUtils {

    public static void handleNotificationOnOpen(Intent intent, Context context) {
        String notificationTag = intent.getStringExtra("notification_tag");
        if (Utils.isNonEmpty(notificationTag) && intent.getBooleanExtra("cancel_notif", false)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationTag, 0);
        }
    }
}
