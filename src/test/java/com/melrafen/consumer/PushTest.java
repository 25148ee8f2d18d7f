/*
 * Runs push handling end to end under Robolectric. Each test builds the intent a receiver would
 * get for a Parse, GCM or Layer push, or a connectivity change. It broadcasts that intent, drains
 * the main looper, then reads the posted notifications through the ShadowNotificationManager and
 * the intents saved in their content PendingIntents. Parse pushes also need the started
 * ParseIntentService built and run until it stops itself. GCM notifications are awaited by tag
 * with waitFor rather than read straight after the broadcast. Analytics are checked by noting the
 * Mixpanel event count first and letting event() search only events tracked after that index.
 */
package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.melrafen.consumer.activities.ChatActivity;
import com.melrafen.consumer.activities.ChatListActivity;
import com.melrafen.consumer.activities.HomeActivity;
import com.melrafen.consumer.activities.QuotationActivity;
import com.melrafen.consumer.layer.LayerConnection;
import com.melrafen.consumer.layer.SyncService;
import com.melrafen.consumer.services.ParseIntentService;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Push jobs C1, C2, C4 and C5 (with A30), each delivered as the system would. */
public class PushTest extends AppTestCase {

    @Test
    public void parsePushPostsNotificationWithOrWithoutPicture() throws Exception {
        // A title with no text must post nothing, so the notification list stays empty.
        parsePush(new JSONObject().put("title", "Offer").put("imageUrl", ""));
        assertTrue(notifications().getAllNotifications().isEmpty());

        // With text present and an empty imageUrl, notification 0 carries title and text but no
        // EXTRA_PICTURE.
        parsePush(new JSONObject().put("title", "Offer").put("text", "Ten percent off").put("imageUrl", ""));
        Notification notification = notifications().getNotification(0);
        assertEquals("Offer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ten percent off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // The same id 0 is read again, so this push replaced the previous notification: the text
        // changed and a picture from the backend URL is now attached.
        parsePush(new JSONObject().put("title", "Sale").put("text", "Today only").put("imageUrl", image()));
        notification = notifications().getNotification(0);
        assertEquals("Today only", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void gcmQuotationPushOpensThatQuotation() {
        // Arguments after title and text are key/value pairs, so entity_id reaches the opened
        // QuotationActivity as its quotation_id extra.
        gcmPush("QUOTATION", "New quote", "A pro quoted", "entity_id", "quote-77");
        Intent open = opens(waitFor("Quotation"));
        assertEquals(QuotationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("quote-77", open.getStringExtra("quotation_id"));
    }

    @Test
    public void gcmPromoPushesOpenHomeWithTheLatestPromoAndPictureIsCancelledOnOpen() throws Exception {
        // Events tracked before this point are ignored by event(), so leftovers from earlier
        // pushes can't satisfy the checks.
        int before = mixpanel().getTrackedEvents().size();
        gcmPush("PROMOTIONAL", "Early deals", "Book early");
        // The first promo must be posted before the second is sent; otherwise the title wait below
        // could not tell a replacement from the first post.
        waitFor("Promotional");
        gcmPush("PROMOTIONAL", "Monsoon deals", "Save on cleaning");
        // Both text promos use the "Promotional" tag and id 0, so seeing the second title there
        // shows it replaced the first instead of stacking.
        Intent text = opens(waitFor("Promotional", "Monsoon deals"));
        assertEquals(HomeActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("promotional-text", text.getStringExtra("source"));
        assertEquals("Monsoon deals", text.getStringExtra("promo-title"));
        assertEquals("promotional-text", event("notif-recieve", before).getString("promo-type"));

        gcmPush("PROMO_PICTURE", "Teaser", "Coming soon", "image", image());
        waitFor("PromotionalPicture");
        // The extra "action" value becomes the title of the notification's first action button,
        // checked below.
        gcmPush("PROMO_PICTURE", "Diwali", "Lights fitted", "image", image(), "action", "Book now");
        Notification picture = waitFor("PromotionalPicture", "Diwali");
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        Intent open = opens(picture);
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("promotional-image", open.getStringExtra("source"));
        assertEquals(image(), open.getStringExtra("promo-image"));
        assertTrue(open.getBooleanExtra("cancel_notif", false));
        assertEquals("Book now", picture.actions[0].title.toString());
        // event() keeps the last match, so of the receive events since `before`, the picture
        // push's one is read.
        assertEquals(image(), event("notif-recieve", before).getString("promo-image"));

        // Launching the opened intent with cancel_notif set must clear only the picture
        // notification; the text promo under its own tag survives.
        launch(open);
        assertNull(notifications().getNotification("PromotionalPicture", 0));
        assertNotNull(notifications().getNotification("Promotional", 0));
        assertEquals("Diwali", event("app-home", before).getString("promo-title"));
    }

    @Test
    public void gcmAppUpdateOpensStoreAndOtherTypesShowNothing() {
        int before = mixpanel().getTrackedEvents().size();
        // Neither an unknown type nor APP_EXISTS posts anything. APP_EXISTS only tracks an event,
        // which is awaited before the empty list is asserted.
        gcmPush("NO_SUCH_TYPE", "x", "y");
        gcmPush("APP_EXISTS", null, null);
        waitUntil(() -> event("app-exists", before) != null);
        assertTrue(notifications().getAllNotifications().isEmpty());

        gcmPush("APP_UPDATE", "Update", "A new version is out");
        // The update notification opens the package's store page through an ACTION_VIEW intent
        // with a market URI.
        Intent open = opens(waitFor("AppUpdate"));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.melrafen.consumer", open.getDataString());
    }

    @Test
    public void layerPushNotifiesLoggedInUserAndConnectivitySyncs() {
        // The message is sender, a colon, then text; the assertions below expect the sender as
        // title and the rest, after trimming, as text.
        Intent push = new Intent("com.layer.sdk.PUSH").addCategory(app.getPackageName())
                .putExtra("layer-push-message", "Ravi: Reached, see you at 10:30")
                .putExtra("layer-conversation-id", Uri.parse("layer:///conversations/c-1"));
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Before any login, both broadcasts must be ignored: no notification and no started
        // service.
        broadcast(push);
        broadcast(connectivity);
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());

        newUser("Push Tester", "9800000012");
        login("9800000012");
        broadcast(push);
        // The chat notification is looked up by id 1, not 0.
        Notification notification = notifications().getNotification(1);
        assertEquals("Ravi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Reached, see you at 10:30",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        // The content intent holds a back stack, chat list first and chat second; the conversation
        // Uri arrives in the chat intent as a string extra.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(ChatListActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(ChatActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals("layer:///conversations/c-1", stack[1].getStringExtra("layer-conversation-id"));

        // Once a user is logged in, the same connectivity broadcast starts SyncService.
        broadcast(connectivity);
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        // The service is driven by hand. After it stops itself and is destroyed, the Layer
        // connection must no longer be initialized.
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class, sync);
        service.create().startCommand(0, 1);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(LayerConnection.isInitialized());
    }

    private void broadcast(Intent intent) {
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // caller inspects results.
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Delivers a Parse push to its wakeful receiver and runs the service it starts. */
    private void parsePush(JSONObject data) {
        broadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString()));
        // The receiver must have started ParseIntentService. Its start intent is taken from the
        // shadow so the built service sees the same extras.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ParseIntentService.class.getName(), start.getComponent().getClassName());
        // buildService, not buildIntentService: the work runs on the service's own thread, as on a device
        ParseIntentService service = Robolectric.buildService(ParseIntentService.class, start)
                .create().startCommand(0, 1).get();
        // Stopping itself is the service's signal that its background work, and any notification
        // it posts, is done.
        waitUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * extras must alternate key and value. An odd count throws at extras[i + 1]; ("image", url,
     * "action", "Book now") adds two extras.
     */
    private void gcmPush(String type, String title, String text, String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("type", type).putExtra("title", title).putExtra("text", text);
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        broadcast(push);
    }

    private Notification waitFor(String tag) {
        waitUntil(() -> notifications().getNotification(tag, 0) != null);
        return notifications().getNotification(tag, 0);
    }

    /** Waits for the notification of this tag to show this title. */
    private Notification waitFor(String tag, String title) {
        // String.valueOf turns a missing title into the text "null", so the comparison never
        // dereferences null while the notification is still the old one.
        waitUntil(() -> notifications().getNotification(tag, 0) != null && title.equals(String.valueOf(
                notifications().getNotification(tag, 0).extras.getCharSequence(Notification.EXTRA_TITLE))));
        return notifications().getNotification(tag, 0);
    }

    private static Intent opens(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is the activity actually shown; any earlier ones form its back
        // stack.
        return intents[intents.length - 1];
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private String image() {
        // Built from the app's backend_url resource, so the picture comes from the same backend
        // the app talks to in tests.
        return app.getString(R.string.backend_url) + "/img/promo.png";
    }

    private static MixpanelAPI mixpanel() {
        return Qyk.getMixpanelAPI();
    }

    /** The properties of the last event of that name tracked from index {@code from} on, or null. */
    private static JSONObject event(String name, int from) {
        JSONObject found = null;
        List<MixpanelAPI.Event> events = mixpanel().getTrackedEvents();
        // Iterates under the list's own monitor, so any appender that locks the same list can't
        // change it mid-loop.
        synchronized (events) {
            for (MixpanelAPI.Event event : events.subList(from, events.size())) {
                // Later matches overwrite earlier ones, so the last event of that name wins, and
                // null is returned when none match.
                found = event.name.equals(name) ? event.properties : found;
            }
        }
        return found;
    }
}
