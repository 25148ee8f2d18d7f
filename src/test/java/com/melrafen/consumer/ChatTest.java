/*
 * Robolectric tests for the consumer chat built on the Layer SDK. Each test signs a different
 * mobile number in through the OTP screen with signIn, then drives ChatActivity, ChatListActivity
 * or ChatListAdapter. A second LayerClient, built by professional() for PRO, plays the other side
 * by creating conversations and sending messages and typing indicators. signIn returns the enquiry
 * JSON, whose "user", "id" and "refId" fields later steps read. The shared field mPro holds the
 * professional client: conversationWith reads through it, so it must be set first, and the @After
 * method disconnects it.
 */
package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerAuthenticationListener;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.query.Query;
import com.melrafen.consumer.activities.ChatActivity;
import com.melrafen.consumer.activities.ChatListActivity;
import com.melrafen.consumer.activities.ConfirmOTPActivity;
import com.melrafen.consumer.activities.QuotationActivity;
import com.melrafen.consumer.adapters.ChatListAdapter;
import com.melrafen.consumer.layer.LayerConnection;
import com.melrafen.consumer.utils.AuthUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import backend.BackendServer;

public class ChatTest extends AppTestCase {

    /**
     * The professional's user id. It is used as a Layer participant, as the metadata key for the
     * display name, and with "_img" appended as the key for the picture.
     */
    private static final String PRO = "pro-2";

    /**
     * Stays null unless the running test calls professional(). JUnit makes a new instance for each
     * test, so a value never carries over between tests.
     */
    private LayerClient mPro;

    /**
     * Tests that never reach professional() leave mPro null, and the null check skips them.
     */
    @After
    public void disconnectPro() {
        if (mPro != null) {
            mPro.disconnect();
        }
    }

    @Test
    public void loginAuthenticatesLayerAsTheUser() {
        // The enquiry's "user" field is the new user's id. It must match both the Layer id stored
        // by AuthUtils and the id the connected Layer client authenticated as.
        String userId = signIn("9800000051").get("user").getAsString();
        assertEquals(userId, AuthUtils.getLayerUserId(app));
        assertEquals(userId, LayerConnection.getLayerClient().getAuthenticatedUserId());
    }

    @Test
    public void chatFromQuotationSendsReceivesAndShowsTyping() {
        JsonObject request = signIn("9800000052");
        String me = request.get("user").getAsString();
        ChatActivity chat = openChatFromQuotation(request).get();
        assertEquals("Lata Iyer", chat.getActionBar().getTitle());
        // The subtitle joins the request's refId with the category of the enquiry made in signIn.
        // For example, refId "R12" gives "R12 - Home Cleaning".
        assertEquals(request.get("refId").getAsString() + " - Home Cleaning", chat.getActionBar().getSubtitle());
        mPro = professional();

        // A click with an empty input must not start a conversation, so the professional sees none
        // that includes this user.
        chat.findViewById(R.id.send).performClick();
        assertNull(conversationWith(me));

        send(chat, "Is Saturday fine?");
        // The first real message creates the conversation, and it reaches the professional's
        // client asynchronously.
        waitUntil(() -> conversationWith(me) != null);
        Conversation conversation = conversationWith(me);
        assertEquals("Is Saturday fine?", text(conversation.getLastMessage()));

        conversation.send(mPro.newMessage(Collections.singletonList(mPro.newMessagePart("Yes, at 10"))));
        LinearLayout messages = (LinearLayout) chat.findViewById(R.id.conversation);
        // Child 0 is the user's own message. The count reaches 2 only once the professional's
        // reply has synced into the open chat.
        waitUntil(() -> messages.getChildCount() == 2);
        assertEquals("Yes, at 10", text(messages.getChildAt(1), R.id.message_text));
        // Showing the reply in the open chat is expected to mark it READ for this user.
        assertEquals(Message.RecipientStatus.READ, conversation.getLastMessage().getRecipientStatus(me));

        conversation.send(LayerTypingIndicatorListener.TypingIndicator.STARTED);
        waitUntil(() -> "is typing".equals(chat.getActionBar().getSubtitle()));
    }

    @Test
    public void chatListShowsTheConversationAndOpensIt() {
        JsonObject request = signIn("9800000053");
        String me = request.get("user").getAsString();
        ActivityController<ChatActivity> chat = openChatFromQuotation(request);
        send(chat.get(), "Is Saturday fine?");
        // The chat screen is taken down before the list opens, so the list has to load the
        // conversation itself.
        chat.pause().stop().destroy();
        mPro = professional();
        Conversation conversation = conversationWith(me);
        conversation.send(mPro.newMessage(Collections.singletonList(mPro.newMessagePart("Yes, at 10"))));

        ChatListActivity list = launch(ChatListActivity.class);
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        waitUntil(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("Lata Iyer", text(row, R.id.var_user_name));
        assertEquals("Yes, at 10", text(row, R.id.var_last_message));
        // The time column is the HH:mm of the last message's received time. For example, a message
        // received at 09:05 shows "09:05".
        assertEquals(new SimpleDateFormat("HH:mm").format(conversation.getLastMessage().getReceivedAt()),
                text(row, R.id.var_last_msg_time));
        // Only the professional's reply counts as unread. The user's own message does not, so the
        // count reads "1".
        assertEquals("1", text(row, R.id.var_undread_msg_count));

        row.findViewById(R.id.conversation_card).performClick();
        // The click starts ChatActivity with the conversation id in "layer-conversation-id".
        // Launching that intent must show the professional's name again.
        Intent next = nextStarted(list);
        assertEquals(conversation.getId().toString(), next.getStringExtra("layer-conversation-id"));
        assertEquals("Lata Iyer", launch(next).getActionBar().getTitle());
    }

    @Test
    public void openEmptyChatListShowsAConversationTheProStarts() {
        String me = signIn("9800000054").get("user").getAsString();
        // The list opens while the user has no conversation, so the row can only arrive as a live
        // update.
        ListView rows = (ListView) launch(ChatListActivity.class).findViewById(android.R.id.list);
        mPro = professional();
        Conversation conversation = mPro.newConversation(Arrays.asList(PRO, me));
        // The metadata entry keyed by PRO holds the name the row shows.
        conversation.putMetadata(Collections.<String, Object>singletonMap(PRO, "Lata Iyer"), false);
        conversation.send(mPro.newMessage(Collections.singletonList(mPro.newMessagePart("Hello"))));
        // A row can appear before its message arrives, so the wait also checks that the list is
        // shown and that the last message is "Hello".
        waitUntil(() -> rows.isShown() && rows.getChildCount() == 1
                && text(rows.getChildAt(0), R.id.var_last_message).equals("Hello"));
        assertEquals("Lata Iyer", text(rows.getChildAt(0), R.id.var_user_name));
    }

    @Test
    public void chatForAConversationNotHereYetCloses() {
        signIn("9800000055");
        // No conversation has this id, and create() alone is enough for the screen to finish.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("layer-conversation-id", "layer:///conversations/none")).create().get();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void recycledChatRowDropsTheLastAvatar() {
        String me = signIn("9800000056").get("user").getAsString();
        mPro = professional();
        ChatListAdapter adapter = new ChatListAdapter(app, R.layout.list_item_conversation);
        // There are two conversations: one with a picture under the test backend URL, and one with
        // a null picture for the recycled row.
        for (String picture : new String[] {app.getString(R.string.backend_url) + "/img/pro.png", null}) {
            Conversation conversation = mPro.newConversation(Arrays.asList(PRO, me));
            conversation.putMetadata(Collections.<String, Object>singletonMap(PRO + "_img", picture), false);
            conversation.send(mPro.newMessage(Collections.singletonList(mPro.newMessagePart("Hello"))));
            adapter.add(conversation);
        }
        // A null convertView makes the adapter inflate a fresh row for position 0.
        View row = adapter.getView(0, null, null);
        ImageView avatar = row.findViewById(R.id.var_user_image);
        // Picasso hands loaded pictures to the main thread in batches, after a delay.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // circle_cararra is the placeholder. The loop ends once the loaded picture has
            // replaced it.
            return shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.circle_cararra;
        });
        // The row is reused for position 1, whose picture is null. Its avatar must fall back to
        // the placeholder rather than keep position 0's picture.
        adapter.getView(1, row, null);
        assertEquals(R.drawable.circle_cararra, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /** Makes the user with a Home Cleaning request, then logs them in on the OTP screen. */
    private JsonObject signIn(String mobile) {
        // The enquiry both creates the user for this mobile and files a Home Cleaning request. The
        // install id is prefixed so each mobile gets its own.
        JsonObject body = new JsonObject();
        body.addProperty("installId", "install-" + mobile);
        body.addProperty("appType", "qyk-consumer-android");
        body.addProperty("category", "cat-3");
        body.addProperty("city", "bangalore");
        body.addProperty("home_size", "2bhk");
        body.addProperty("name", "Chat User");
        body.addProperty("mobile", mobile);
        JsonObject request = call("POST", "/api/v1.0/enquiry", body);
        // This makes the backend issue a code for the mobile. BackendServer.lastOtp reads that
        // code back for the OTP field.
        call("POST", "/api/v1.0/otp/" + mobile, null);
        Activity screen = launch(new Intent(app, ConfirmOTPActivity.class).putExtra("mobile", mobile));
        ((EditText) screen.findViewById(R.id.var_otp)).setText(BackendServer.lastOtp(mobile));
        screen.findViewById(R.id.login_button).performClick();
        // Layer is set up only after login. Returning before this wait would leave callers
        // querying LayerConnection without an authenticated client.
        waitUntil(() -> LayerConnection.isInitialized() && LayerConnection.getLayerClient().isAuthenticated());
        return request;
    }

    /** pro-2 quotes on the request; the user taps chat on that quotation. */
    private ActivityController<ChatActivity> openChatFromQuotation(JsonObject request) {
        JsonObject quote = new JsonObject();
        quote.addProperty("professional", PRO);
        quote.addProperty("amount", "1999");
        quote.addProperty("unit", "per visit");
        // The quote is posted against the enquiry's "id", and the "id" in the response is the
        // quotation id the next screen needs.
        String quotationId = call("POST", "/api/v1.0/enquiry/" + request.get("id").getAsString() + "/quote", quote)
                .get("id").getAsString();
        Activity quotation = launch(new Intent(app, QuotationActivity.class).putExtra("quotation_id", quotationId));
        View chatButton = quotation.findViewById(R.id.chat_button);
        // The chat button becomes visible only once the quotation has loaded.
        waitUntil(() -> chatButton.getVisibility() == View.VISIBLE);
        chatButton.performClick();
        // setup() runs the chat screen's lifecycle up to resumed on the intent the quotation
        // screen started. The controller is returned so callers can tear the screen down.
        return Robolectric.buildActivity(ChatActivity.class, nextStarted(quotation)).setup();
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.send).performClick();
    }

    /** pro-2's own Layer client, signed in with the backend's identity token. */
    private LayerClient professional() {
        // This is a separate client from the one in LayerConnection, so both sides of a chat run
        // in the same test.
        LayerClient pro = LayerClient.newInstance(app, UUID.fromString("00000000-0000-0000-0000-000000000002"), null);
        // Only the challenge callback does work: it answers the nonce with an identity token the
        // test backend makes for PRO. The other callbacks are left empty.
        pro.registerAuthenticationListener(new LayerAuthenticationListener() {
            @Override
            public void onAuthenticationChallenge(LayerClient client, String nonce) {
                client.answerAuthenticationChallenge(BackendServer.identityToken(PRO, nonce));
            }

            @Override
            public void onAuthenticated(LayerClient client, String userId) {
            }

            @Override
            public void onAuthenticationError(LayerClient client, LayerException e) {
            }

            @Override
            public void onDeauthenticated(LayerClient client) {
            }
        });
        // The listener is registered before connect and authenticate so it is in place when the
        // challenge comes back.
        pro.connect();
        pro.authenticate();
        waitUntil(pro::isAuthenticated);
        return pro;
    }

    @SuppressWarnings("unchecked")
    private Conversation conversationWith(String userId) {
        // The professional queries every conversation it can see and returns the first one that
        // includes userId. It returns null when none does. executeQuery returns a raw List, hence
        // the unchecked cast.
        for (Conversation conversation : (List<Conversation>) mPro.executeQuery(
                Query.builder(Conversation.class).build(), Query.ResultType.OBJECTS)) {
            if (conversation.getParticipants().contains(userId)) {
                return conversation;
            }
        }
        return null;
    }

    private static String text(Message message) {
        // Only the first part is decoded, as UTF-8. Messages built in these tests have a single
        // part.
        return new String(message.getMessageParts().get(0).getData(), StandardCharsets.UTF_8);
    }
}
