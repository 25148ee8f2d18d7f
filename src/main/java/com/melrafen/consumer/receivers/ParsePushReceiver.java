package com.melrafen.consumer.receivers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.melrafen.consumer.services.ParseIntentService;

/**
 * Hands a Parse push, with its extras, to ParseIntentService, holding a wake lock until the
 * service is done.
 */
public class ParsePushReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, ParseIntentService.class).putExtras(intent));
    }
}
