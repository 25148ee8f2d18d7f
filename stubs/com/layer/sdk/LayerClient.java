/*
 * Stand-in for the Layer SDK's LayerClient (the Layer SDK and its server, in memory). Every client of
 * this JVM shares one server (see messaging.Conversation), so a second client, authenticated as
 * another user, plays the other side of a chat:
 *
 *   LayerClient other = LayerClient.newInstance(context, appId, null);
 *   other.registerAuthenticationListener(listener); // answers the nonce with
 *                                                   // "layer-identity:" + userId + ":" + nonce
 *   other.connect();
 *   other.authenticate();
 *
 * Callbacks are posted to the main looper.
 */
package com.layer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerAuthenticationListener;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.listeners.LayerConnectionListener;
import com.layer.sdk.listeners.LayerSyncListener;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;
import com.layer.sdk.query.Query;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class LayerClient {

    private static final String TAG = "LayerClient";
    private static final String TOKEN_PREFIX = "layer-identity:";

    /** Every client made in this JVM. */
    private static final List<LayerClient> sClients = new ArrayList<LayerClient>();
    private static boolean sLogging;

    private boolean mConnected;
    private String mUserId;
    private final Set<String> mNonces = new HashSet<String>();

    private final List<LayerConnectionListener> mConnectionListeners = new ArrayList<LayerConnectionListener>();
    private final List<LayerAuthenticationListener> mAuthenticationListeners = new ArrayList<LayerAuthenticationListener>();
    private final List<LayerSyncListener> mSyncListeners = new ArrayList<LayerSyncListener>();
    private final List<LayerChangeEventListener> mEventListeners = new ArrayList<LayerChangeEventListener>();
    private final List<LayerTypingIndicatorListener> mTypingListeners = new ArrayList<LayerTypingIndicatorListener>();

    /** The app passes none. */
    public static class Options {
    }

    public static LayerClient newInstance(Context context, UUID appId, Options options) {
        LayerClient client = new LayerClient();
        sClients.add(client);
        log("new client for app " + appId);
        return client;
    }

    public static void enableLogging() {
        sLogging = true;
    }

    /** No push is sent. */
    public void setGcmRegistrationId(String senderId, String registrationId) {
    }

    public void registerConnectionListener(LayerConnectionListener listener) {
        mConnectionListeners.add(listener);
    }

    public void registerAuthenticationListener(LayerAuthenticationListener listener) {
        mAuthenticationListeners.add(listener);
    }

    public void registerSyncListener(LayerSyncListener listener) {
        mSyncListeners.add(listener);
    }

    public void registerEventListener(LayerChangeEventListener listener) {
        if (!mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
    }

    public void unregisterEventListener(LayerChangeEventListener listener) {
        mEventListeners.remove(listener);
    }

    public void registerTypingIndicator(LayerTypingIndicatorListener listener) {
        if (!mTypingListeners.contains(listener)) {
            mTypingListeners.add(listener);
        }
    }

    public void unregisterTypingIndicator(LayerTypingIndicatorListener listener) {
        mTypingListeners.remove(listener);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isAuthenticated() {
        return mUserId != null;
    }

    /** Null while not authenticated. */
    public String getAuthenticatedUserId() {
        return mUserId;
    }

    /**
     * Unlike Layer, which reaches its server asynchronously and can report a failure through
     * onConnectionError, this marks the client connected at once and only ever posts
     * onConnectionConnected.
     */
    public void connect() {
        mConnected = true;
        log("connected");
        for (final LayerConnectionListener listener : new ArrayList<LayerConnectionListener>(mConnectionListeners)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionConnected(LayerClient.this);
                }
            });
        }
    }

    public void disconnect() {
        mConnected = false;
        log("disconnected");
        for (final LayerConnectionListener listener : new ArrayList<LayerConnectionListener>(mConnectionListeners)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionDisconnected(LayerClient.this);
                }
            });
        }
    }

    /** Issues a nonce through onAuthenticationChallenge. */
    public void authenticate() {
        // Layer gets the nonce from its server; here it is a local random UUID, kept in mNonces so
        // that answerAuthenticationChallenge accepts it only once.
        final String nonce = UUID.randomUUID().toString();
        mNonces.add(nonce);
        log("challenge " + nonce);
        for (final LayerAuthenticationListener listener : new ArrayList<LayerAuthenticationListener>(mAuthenticationListeners)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthenticationChallenge(LayerClient.this, nonce);
                }
            });
        }
    }

    /**
     * Takes "layer-identity:" + userId + ":" + nonce for a nonce this client issued and not yet
     * used. Then the client is that user and a sync follows; any other token is an error.
     */
    public void answerAuthenticationChallenge(String identityToken) {
        // Unlike Layer, whose server checks a signed identity token, this only parses the string.
        // For "layer-identity:u1:n1" the last colon is at 17, the nonce is "n1", and the user id
        // is the text from 15 to 17, "u1". The colon must come after the prefix, so an empty user
        // id fails.
        String userId = null;
        if (identityToken.startsWith(TOKEN_PREFIX)) {
            int colon = identityToken.lastIndexOf(':');
            String nonce = identityToken.substring(colon + 1);
            if (colon > TOKEN_PREFIX.length() && mNonces.remove(nonce)) {
                userId = identityToken.substring(TOKEN_PREFIX.length(), colon);
            }
        }
        if (userId == null) {
            final LayerException e = new LayerException("Bad identity token: " + identityToken);
            for (final LayerAuthenticationListener listener : new ArrayList<LayerAuthenticationListener>(mAuthenticationListeners)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAuthenticationError(LayerClient.this, e);
                    }
                });
            }
            return;
        }
        mUserId = userId;
        log("authenticated as " + userId);
        final String authenticatedUserId = userId;
        for (final LayerAuthenticationListener listener : new ArrayList<LayerAuthenticationListener>(mAuthenticationListeners)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthenticated(LayerClient.this, authenticatedUserId);
                }
            });
        }
        // Layer's sync fetches data from its server and can end in onSyncError; here onBeforeSync
        // and onAfterSync run back to back in one posted task, and nothing is fetched.
        for (final LayerSyncListener listener : new ArrayList<LayerSyncListener>(mSyncListeners)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBeforeSync(LayerClient.this);
                    listener.onAfterSync(LayerClient.this);
                }
            });
        }
    }

    public void deauthenticate() {
        mUserId = null;
        mNonces.clear();
        log("deauthenticated");
        for (final LayerAuthenticationListener listener : new ArrayList<LayerAuthenticationListener>(mAuthenticationListeners)) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDeauthenticated(LayerClient.this);
                }
            });
        }
    }

    /** Stored at once; the participants' clients get an INSERT change. */
    public Conversation newConversation(List<String> participants) {
        return Conversation.create(this, participants);
    }

    /** A text/plain part holding the text as UTF-8. */
    public MessagePart newMessagePart(String text) {
        return new MessagePart("text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    public Message newMessage(List<MessagePart> parts) {
        return new Message(this, parts);
    }

    /** Oldest first. */
    public List<Message> getMessages(Conversation conversation) {
        return conversation.messages();
    }

    /**
     * Runs over the authenticated user's conversations and their messages. OBJECTS gives the
     * matching Conversations or Messages; COUNT a list holding their number as a Long.
     */
    public List executeQuery(Query query, Query.ResultType resultType) {
        List<Object> items = new ArrayList<Object>();
        for (Conversation conversation : Conversation.allOf(this)) {
            items.add(conversation);
            items.addAll(conversation.messages());
        }
        List<Object> results = query.select(items, mUserId);
        if (resultType == Query.ResultType.COUNT) {
            return Collections.singletonList((long) results.size());
        }
        return results;
    }

    /** Stand-in plumbing for the messaging package (not Layer API): connected clients of these users. */
    public static List<LayerClient> clientsOf(List<String> userIds) {
        List<LayerClient> clients = new ArrayList<LayerClient>();
        for (LayerClient client : sClients) {
            if (client.mConnected && userIds.contains(client.mUserId)) {
                clients.add(client);
            }
        }
        return clients;
    }

    /**
     * Stand-in plumbing (not Layer API): hands the event to the MainThread listeners still
     * registered when the main looper runs it.
     */
    public void dispatch(final LayerChangeEvent event) {
        for (final LayerChangeEventListener listener : new ArrayList<LayerChangeEventListener>(mEventListeners)) {
            if (listener instanceof LayerChangeEventListener.MainThread) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mEventListeners.contains(listener)) {
                            ((LayerChangeEventListener.MainThread) listener).onEventMainThread(event);
                        }
                    }
                });
            }
        }
    }

    /** Stand-in plumbing (not Layer API): another participant's typing indicator. */
    public void dispatch(final Conversation conversation, final String userId,
            final LayerTypingIndicatorListener.TypingIndicator indicator) {
        for (final LayerTypingIndicatorListener listener : new ArrayList<LayerTypingIndicatorListener>(mTypingListeners)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mTypingListeners.contains(listener)) {
                        listener.onTypingIndicator(LayerClient.this, conversation, userId, indicator);
                    }
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void log(String message) {
        if (sLogging) {
            Log.d(TAG, message);
        }
    }
}
