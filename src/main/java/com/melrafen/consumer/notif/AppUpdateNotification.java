package com.melrafen.consumer.notif;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.melrafen.consumer.R;
import com.melrafen.consumer.utils.Utils;

public class AppUpdateNotification extends BaseNotification
{
    /**
     * Paired with id 0 in both notify and cancel; the tag and id must stay the same in both or
     * cancel misses the posted notification.
     */
    private static final String NOTIFICATION_TAG = "AppUpdate";

    /**
     * An update notice concerns no entity, so the entity id passed up is null.
     */
    protected AppUpdateNotification(Context context, NotificationType notificationType, String title, String text)
    {
        super(context, notificationType, null, title, text);
    }

    /**
     * The content intent uses request code 0 and no flags, so an existing matching PendingIntent
     * is reused as is; its URI depends only on the package name and does not change between calls.
     */
    @Override
    public void notify(Context context)
    {
        // Decoded again on every call and shown as the large icon beside the small status-bar
        // icon.
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.ic_launcher);

        // A null summary leaves the expanded view with no summary line.
        String summaryText = null;
        String tickerText = mTitle;

        // Create notification
        Notification notification = new NotificationCompat.Builder(context)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(R.drawable.ic_notif)
            .setContentTitle(mTitle)
            .setContentText(mText)
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setLargeIcon(largeIconBitmap)
            .setTicker(tickerText)
            .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + Utils.getPackageName(mContext))).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK), 0)).setStyle(
                new NotificationCompat.BigTextStyle().bigText(mText).setBigContentTitle(mTitle).setSummaryText(
                    summaryText)).setAutoCancel(true).build();

        // Notify
        notify(context, notification);
    }

    private static void notify(Context context, Notification notification)
    {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_TAG, 0, notification);
    }

    /**
     * Removes the notice only if it is still showing; otherwise the call has no visible effect.
     */
    public static void cancel(Context context)
    {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_TAG, 0);
    }
}
