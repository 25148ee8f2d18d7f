/*
 * Shows a text promotion. It first records receipt with analytics, then posts an expanded-text
 * notification whose tap opens HomeActivity with extras naming the source and the promo title.
 * Posting and cancel share a fixed tag and id 0, so a new text promotion replaces one still shown.
 */
package com.melrafen.consumer.notif;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.HomeActivity;
import com.melrafen.consumer.utils.AnalyticsUtils;

public class PromotionalNotification extends BaseNotification
{
    private static final String NOTIFICATION_TAG = "Promotional";

    /**
     * Promotions carry no entity, so null is passed up as the entity id.
     */
    protected PromotionalNotification(Context context, NotificationType notificationType, String title, String text)
    {
        super(context, notificationType, null, title, text);
    }

    /**
     * The content intent uses request code 0 with FLAG_UPDATE_CURRENT. Extras are not part of
     * PendingIntent identity, so a later promo reuses the same PendingIntent and overwrites its
     * promo-title with the newest title.
     */
    @Override
    public void notify(Context context)
    {

        // Recorded on every call before anything is built, with a null image URL because a text
        // promo has none.
        AnalyticsUtils.trackPromoReceive("promotional-text", mTitle, null);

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
            .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class)
                .putExtra("source", "promotional-text")
                .putExtra("promo-title", mTitle),  PendingIntent.FLAG_UPDATE_CURRENT)).setStyle(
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
     * Clears only a text promotion; the picture promotion uses its own tag and needs its own
     * cancel.
     */
    public static void cancel(Context context)
    {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_TAG, 0);
    }
}
