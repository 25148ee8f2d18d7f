/*
 * Turns a push message's extras into a notification that can be shown. makeNotification reads
 * "type", matches it to NotificationType and builds the subclass for it, taking title and text
 * from "title" and "text" and any further keys that subclass needs. The caller then invokes
 * notify(Context) on the result to post it. Null comes back whenever nothing should be shown, so
 * callers must check before calling notify.
 */
package com.melrafen.consumer.notif;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.melrafen.consumer.utils.AnalyticsUtils;
import com.melrafen.consumer.utils.Utils;

public abstract class BaseNotification
{
    private static final String TAG = BaseNotification.class.getSimpleName();

    /**
     * All fields are set once by the constructor and never change.
     */
    protected final Context mContext;

    protected final NotificationType mNotificationType;

    /**
     * Only quotations fill this, from "entity_id"; every other subclass passes null.
     */
    protected final String mEntityId;

    protected final String mTitle;

    protected final String mText;

    /**
     * Constant names must match the "type" extra exactly. REQUEST has no case in makeNotification
     * and so yields null.
     */
    public enum NotificationType
    {
        REQUEST, QUOTATION, PROMOTIONAL, APP_UPDATE, APP_EXISTS, PROMO_PICTURE
    }

    protected BaseNotification(Context context, NotificationType notificationType, String entityId,
        String title, String text)
    {
        mContext = context;
        mNotificationType = notificationType;
        mEntityId = entityId;
        mTitle = title;
        mText = text;
    }

    public static BaseNotification makeNotification(Context context, Bundle extras)
    {
        BaseNotification notification = null;

        String notificationTypeStr = extras.getString("type");
        // A type that fails this check returns null before any enum lookup.
        if (Utils.isEmpty(notificationTypeStr))
        {
            return null;
        }

        NotificationType notificationType = null;
        try
        {
            // valueOf is exact and case-sensitive: "APP_UPDATE" builds an update notice, while
            // "app_update" throws and lands in the catch.
            notificationType = NotificationType.valueOf(notificationTypeStr);
        }
        catch (IllegalArgumentException iae)
        {
            // Unknown notification type
            Log.w(TAG, "Notification type not supported: " + notificationTypeStr);
            // notification is still null here, so an unknown type gives null.
            return notification;
        }
        // Read for every type, though APP_EXISTS ignores them; a missing key gives a null title or
        // text.
        String notificationTitle = extras.getString("title");
        String notificationText = extras.getString("text");

        switch (notificationType)
        {
            case QUOTATION:
            {
                String entityId = extras.getString("entity_id");
                notification = new QuotationNotification(context, notificationType, entityId, notificationTitle,
                    notificationText);
                break;
            }
            case PROMOTIONAL:
            {
                notification = new PromotionalNotification(context, notificationType, notificationTitle,
                    notificationText);
                break;
            }
            case PROMO_PICTURE:
            {
                String pictureURL = extras.getString("image");
                String callForAction = extras.getString("action");
                notification = new PromotionalPictureNotification(context, notificationType, notificationTitle,
                    notificationText, pictureURL, callForAction);
                break;
            }
            case APP_UPDATE:
            {
                notification = new AppUpdateNotification(context, notificationType, notificationTitle,
                    notificationText);
                break;
            }
            case APP_EXISTS:
            {
                // Only records the event; notification stays null, so nothing is shown.
                AnalyticsUtils.trackAppExistence();
                break;
            }
        }

        // Null for REQUEST, APP_EXISTS and any type the catch rejected.
        return notification;
    }

    public abstract void notify(Context context);
}
