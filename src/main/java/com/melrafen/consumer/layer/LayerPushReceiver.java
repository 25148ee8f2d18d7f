/*
 * Reacts to broadcasts for a logged-in user. A connectivity change brings up SyncService when the
 * network is back. A boot broadcast is ignored. Any other intent is treated as a Layer push and
 * turned into a notification. A tap on it opens ChatActivity for the pushed conversation, with
 * ChatListActivity beneath it in the back stack.
 */
package com.melrafen.consumer.layer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.layer.sdk.services.LayerReceiver;
import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.ChatActivity;
import com.melrafen.consumer.activities.ChatListActivity;
import com.melrafen.consumer.utils.AuthUtils;

public class LayerPushReceiver extends BroadcastReceiver {

    private static final String TAG = LayerPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "received action: " + intent.getAction());

        // Both a logged-out user and a boot broadcast end handling here, before any service is
        // started or notification shown.
        if (!AuthUtils.isLoggedIn(context) || Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
            return;
        }

        if( ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            if (LayerReceiver.isNetworkConnected(context)){
                // SyncService builds the Layer connection in service mode when none exists, and it
                // is stopped once the sync ends.
                context.startService(new Intent(context, SyncService.class));
            } else {
                System.out.println("connectivity gone");
            }
            return;
        }

        if (!AuthUtils.isLoggedIn(context)) {
            return;
        }

        Bundle extras = intent.getExtras();

        // Without a message key, or without a colon, the title stays the app name and the text is
        // the empty string or the whole message.
        String message = "";
        String appName = context.getResources().getString(R.string.app_name);

        String currentConversationId;
        // The title is split off at the first colon: "Qyk:Hello" gives title "Qyk" and text
        // "Hello", and "a:b:c" gives text "b:c".
        if (extras.containsKey("layer-push-message")) {

            message = extras.getString("layer-push-message");
            Log.i(TAG, "Message recieved :" + message);

            String[] parts = message.split(":", 2);
            // A message with no colon yields one part, so "Hello" keeps the app name as title and
            // "Hello" as text.
            if (parts.length > 1) {
                appName = parts[0];
                message = parts[1];
            }
        }

        currentConversationId = null;
        if (extras.containsKey("layer-conversation-id")) {
            // The conversation id arrives as a Parcelable, and its string form is what
            // ChatActivity receives.
            currentConversationId = extras.getParcelable("layer-conversation-id").toString();
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notif)
                        .setContentTitle(appName)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);

        Intent resultIntent = new Intent(context, ChatActivity.class);
        // When the push carried no conversation id, this extra is null.
        resultIntent.putExtra("layer-conversation-id",currentConversationId);

        Intent requestListIntent = new Intent(context, ChatListActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The list is stacked before the chat, so Back from the opened chat returns to the list.
        stackBuilder.addNextIntentWithParentStack(requestListIntent);
        stackBuilder.addNextIntentWithParentStack(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with those of the latest push.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        int notificationId = 1;
        // A fixed id means each new push replaces the notification left by the previous one
        // instead of adding another.
        mNotifyMgr.notify(notificationId, mBuilder.build());

    }
}
