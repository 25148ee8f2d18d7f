package com.melrafen.consumer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrafen.consumer.notif.BaseNotification;

/**
 * Turns a GCM message into the notification its extras describe and posts it. Building runs on a
 * background thread, because a picture notification downloads its image synchronously.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseNotification notification =
                            BaseNotification.makeNotification(context, intent.getExtras());
                    if (notification != null) {
                        notification.notify(context);
                    }
                } finally {
                    result.finish();
                }
            }
        }).start();
    }
}
