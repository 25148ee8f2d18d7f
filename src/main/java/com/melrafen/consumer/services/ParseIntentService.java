/*
 * Turns a push message into a system notification. The platform delivers each intent to
 * onHandleIntent on a worker thread. handleIntent reads the JSON in the "com.parse.Data" extra
 * and, if that JSON has text or an image URL, builds a notification. Tapping or dismissing the
 * notification broadcasts an OPEN or DELETE intent back to this package, carrying the original
 * extras. The wakeful intent is released once handling ends, whether or not a notification was
 * shown.
 */
package com.melrafen.consumer.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.utils.Utils;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseIntentService extends IntentService {
    private static final String TAG = ParseIntentService.class.getSimpleName();

    private static final String TITLE = "title";
    private static final String TEXT = "text";
    private static final String IMAGE_URL = "imageUrl";

    public ParseIntentService() {
        super("ParseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any JSONException from handleIntent, such as a payload lacking "text" or "imageUrl", is
        // logged here, and no notification is posted.
        try {
            handleIntent(intent);
        } catch (JSONException t) {
            Log.w(TAG, "JSONException", t);
        } finally {
            // Runs on success and failure alike, so the wake lock taken by the
            // WakefulBroadcastReceiver that started this service is always released; skipping it
            // would keep the device awake.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Decodes the launcher icon from resources on every call; the intent argument is not read.
     */
    private Bitmap getLargeIcon(Context context, Intent intent) {
        return BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher);
    }

    // Parse push data
    private JSONObject getPushData(Intent intent) {
        try {
            // On malformed JSON this returns null, which handleIntent treats as nothing to show.
            return new JSONObject(intent.getStringExtra("com.parse.Data"));
        } catch (JSONException e) {
            Log.e(TAG, "Unexpected JSONException when receiving push data: ", e);
            return null;
        }
    }

    private void handleIntent(Intent intent) throws JSONException {
        JSONObject pushData = getPushData(intent);

        if (pushData != null) {
            // The title falls back to the app name. Text and imageUrl use getString, which throws
            // if either key is missing, so both keys must be present even when their values are
            // empty.
            String title = pushData.optString(TITLE,
                    getString(R.string.app_name));
            String text = pushData.getString(TEXT);
            String imageUrl = pushData.getString(IMAGE_URL);

            // A notification is shown when at least one of text or image URL is non-empty; with
            // both empty nothing is posted.
            if (!Utils.isEmpty(text) || !Utils.isEmpty(imageUrl)) {
                String tickerText = String.format(Locale.getDefault(), "%s: %s", title, text);

                Bundle extras = intent.getExtras();
                Random random = new Random();
                // Random request codes stop this push's PendingIntents from matching those of an
                // earlier notification. Without them, FLAG_UPDATE_CURRENT would replace the
                // earlier notification's extras with these.
                int contentIntentRequestCode = random.nextInt();
                int deleteIntentRequestCode = random.nextInt();

                String packageName = getPackageName();
                Intent contentIntent = new Intent ("com.parse.push.intent.OPEN");
                contentIntent.putExtras(extras);
                // Setting the package keeps the broadcast from reaching receivers in other apps.
                contentIntent.setPackage(packageName);

                Intent deleteIntent = new Intent("com.parse.push.intent.DELETE");
                deleteIntent.putExtras(extras);
                deleteIntent.setPackage(packageName);

                PendingIntent pContentIntent = PendingIntent.getBroadcast(this,
                        contentIntentRequestCode, contentIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                PendingIntent pDeleteIntent = PendingIntent.getBroadcast(this,
                        deleteIntentRequestCode, deleteIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder parseBuilder = new NotificationCompat.Builder(this);
                parseBuilder.setContentTitle(title)
                        .setContentText(text)
                        .setTicker(tickerText)
                        .setSmallIcon(R.drawable.ic_notif)
                        .setLargeIcon(getLargeIcon(this, intent))
                        .setContentIntent(pContentIntent)
                        .setDeleteIntent(pDeleteIntent)
                        .setAutoCancel(true)
                        .setDefaults(
                                Notification.DEFAULT_ALL);

                if (Utils.isNonEmpty(imageUrl)) {
                    try {
                        // Picasso's get() loads the image synchronously, which is allowed here
                        // because onHandleIntent runs off the main thread. On IOException the
                        // notification is still posted, just without the big picture.
                        Bitmap promoImg = Qyk.getInstance().getPicasso().load(imageUrl).get();
                        parseBuilder.setStyle( new NotificationCompat.BigPictureStyle().bigPicture(promoImg) );

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (text != null && text.length() > 38) {
                    // This is a very simple heuristic to determine if we should use a BigTextStyle
                    // vs the default NotificationCompat.Style.
                    parseBuilder.setStyle( new NotificationCompat.BigTextStyle().bigText(text) );
                }

                Notification notification = parseBuilder.build();

                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Use a fixed id for this notification, so it can be replaced by future ones
                int notifId = 0;
                nm.notify(notifId, notification);
                Log.e(TAG, "Showing notif");
            }
        }
    }
}
