/*
 * Shows an image promotion. It records receipt, downloads the image synchronously through the
 * Picasso instance from Qyk, and posts a big-picture notification. Tapping it, or pressing the
 * optional action button, opens HomeActivity with extras describing the promo. If the download
 * throws IOException nothing is posted. Like the other notifications, it posts and cancels under
 * its own tag with id 0.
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

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.HomeActivity;
import com.melrafen.consumer.utils.AnalyticsUtils;
import com.melrafen.consumer.utils.Utils;

import java.io.IOException;

public class PromotionalPictureNotification extends BaseNotification
    {

        private static final String NOTIFICATION_TAG = "PromotionalPicture";
        /**
         * Taken from the "image" extra; used for the download, the analytics call and the
         * promo-image extra.
         */
        private String imageUrl;
        /**
         * Taken from the "action" extra; when non-empty it becomes the action button label and
         * adds the cancel_notif extra.
         */
        private String callForAction;

        protected PromotionalPictureNotification(Context context, NotificationType notificationType, String title, String text, String picture, String action) {
            super(context, notificationType, null, title, text);
            imageUrl = picture;
            callForAction = action;
        }

        @Override
        public void notify(final Context context) {

            // Recorded before the download, so receipt is counted even when the image fails and
            // nothing is posted.
            AnalyticsUtils.trackPromoReceive("promotional-image", mTitle, imageUrl);

            Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);

            Bitmap picture = null;

            try {
                Qyk.getInstance();
                // get() loads synchronously, blocking the calling thread until the bitmap arrives
                // or the load fails.
                picture = Qyk.getPicasso().load(imageUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
                // Any load failure ends here with no notification posted.
                return;
            }


            // Create notification
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setContentTitle(mTitle)
                    .setContentText(mText)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setLargeIcon(largeIconBitmap);

            // Handling call for action
            Intent intent = new Intent(context, HomeActivity.class)
                    .putExtra("notification_tag","PromotionalPicture")
                    .putExtra("source","promotional-image")
                    .putExtra("promo-title", mTitle)
                    .putExtra("promo-image", imageUrl);

            // Added before the PendingIntent is created, so both the tap and the action button
            // deliver it.
            if (Utils.isNonEmpty(callForAction)) {
                intent.putExtra("cancel_notif", true);
            }

            // Request code 1: 0 is the text promo's.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Both promo intents target HomeActivity, and extras do not count toward PendingIntent
            // identity. With a shared request code the two promos would share one PendingIntent
            // and FLAG_UPDATE_CURRENT would overwrite one's extras with the other's.
            builder.setContentIntent(pendingIntent);

            // Under the picture, the promo text serves as the summary line; auto-cancel removes
            // the notification when it is tapped.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setBigContentTitle(mTitle).setSummaryText(mText)).setAutoCancel(true);

            if (Utils.isNonEmpty(callForAction)) {
                // The button reuses the tap's PendingIntent, so it opens the same screen with the
                // same extras.
                builder.addAction(R.drawable.ic_intro_next, callForAction,
                        pendingIntent);
            }

            Notification notification = builder.build();
            // Notify
            notify(context, notification);

        }

        private static void notify(Context context, Notification notification)
        {
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(NOTIFICATION_TAG, 0, notification);
        }

        public static void cancel(Context context)
        {
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTIFICATION_TAG, 0);
        }
    }
