/*
 * Announces a new quotation with an expanded-text notification; tapping it opens QuotationActivity
 * for the quotation id held in mEntityId. The activity is launched through a TaskStackBuilder with
 * its parent stack, so Back walks up the parents the manifest declares for QuotationActivity.
 * Posting and cancel share one tag and id 0, so each new quotation replaces the previous one on
 * screen.
 */
package com.melrafen.consumer.notif;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.QuotationActivity;

public class QuotationNotification extends BaseNotification
{
    private static final String NOTIFICATION_TAG = "Quotation";

    protected QuotationNotification(Context context, NotificationType notificationType, String entityId,
        String title, String text)
    {
        // entityId comes from the "entity_id" extra and is null when the push leaves that key out.
        super(context, notificationType, entityId, title, text);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT replaces the quotation_id extra on the existing
     * PendingIntent. Tapping therefore opens the most recently notified quotation.
     */
    @Override
    public void notify(Context context)
    {
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.ic_launcher);

        // Unlike the other text notifications, this one has a fixed summary from string resources,
        // read through the stored context.
        String summaryText = mContext.getResources().getString(R.string.notif_summary_new_quotation);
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
            .setContentIntent(
                TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(new Intent(context, QuotationActivity.class)
                        .putExtra("quotation_id", mEntityId))
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)).setStyle(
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
     * Removes the quotation notice only; other notification types use their own tags.
     */
    public static void cancel(Context context)
    {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_TAG, 0);
    }
}
