/*
 * Stand-in for the Layer SDK's Conversation and for Layer's server (the Layer SDK and its server, in
 * memory). SERVER holds every conversation of this JVM and is shared by every LayerClient, so two
 * clients authenticated as two users see the same conversations and messages. A Conversation is one
 * client's view of a server conversation; each client gets one view per conversation, so the same
 * object comes back from queries, change events and typing indicators.
 */
package com.layer.sdk.messaging;

import android.net.Uri;

import com.layer.sdk.LayerClient;
import com.layer.sdk.changes.LayerChange;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Conversation {

    public enum Property { ID, PARTICIPANTS, CREATED_AT, LAST_MESSAGE_RECEIVED_AT }

    /** Layer's server: every conversation, oldest first. */
    private static final List<Data> SERVER = new ArrayList<Data>();

    /** The server's clock; it never gives two messages the same time. */
    private static long sLastTime;

    /** A conversation as the server keeps it. */
    static class Data {
        final Uri id = Uri.parse("layer:///conversations/" + UUID.randomUUID());
        final List<String> participants;
        final Map<String, Object> metadata = new HashMap<String, Object>();
        final List<Message.Data> messages = new ArrayList<Message.Data>();
        final Map<LayerClient, Conversation> views = new HashMap<LayerClient, Conversation>();

        Data(List<String> participants) {
            this.participants = new ArrayList<String>(participants);
        }

        Conversation viewFor(LayerClient client) {
            Conversation view = views.get(client);
            if (view == null) {
                view = new Conversation(client, this);
                views.put(client, view);
            }
            return view;
        }
    }

    private final LayerClient mClient;
    private final Data mData;

    private Conversation(LayerClient client, Data data) {
        mClient = client;
        mData = data;
    }

    /** Stand-in plumbing for LayerClient.newConversation (not Layer API). */
    public static Conversation create(LayerClient client, List<String> participants) {
        Data data = new Data(participants);
        SERVER.add(data);
        tell(data, null, null, LayerChange.Type.INSERT);
        return data.viewFor(client);
    }

    /** Stand-in plumbing for LayerClient (not Layer API): the client's user's conversations, oldest first. */
    public static List<Conversation> allOf(LayerClient client) {
        List<Conversation> conversations = new ArrayList<Conversation>();
        for (Data data : SERVER) {
            if (data.participants.contains(client.getAuthenticatedUserId())) {
                conversations.add(data.viewFor(client));
            }
        }
        return conversations;
    }

    /** Stand-in plumbing for LayerClient.getMessages (not Layer API): oldest first. */
    public List<Message> messages() {
        List<Message> messages = new ArrayList<Message>();
        for (Message.Data message : mData.messages) {
            messages.add(new Message(mClient, message));
        }
        return messages;
    }

    public Uri getId() {
        return mData.id;
    }

    /** A copy the caller may change. */
    public List<String> getParticipants() {
        return new ArrayList<String>(mData.participants);
    }

    /** A copy of the metadata (flat keys). */
    public Map<String, Object> getMetadata() {
        return new HashMap<String, Object>(mData.metadata);
    }

    /** With merge false the metadata is replaced, with true the keys are added. */
    public void putMetadata(Map<String, Object> metadata, boolean merge) {
        if (!merge) {
            mData.metadata.clear();
        }
        mData.metadata.putAll(metadata);
        tell(mData, null, null, LayerChange.Type.UPDATE);
    }

    /** Null while nothing has been sent. */
    public Message getLastMessage() {
        if (mData.messages.isEmpty()) {
            return null;
        }
        return new Message(mClient, mData.messages.get(mData.messages.size() - 1));
    }

    /** Stores the message as sent by this client's user, now, and delivered to the others. */
    public void send(Message message) {
        Message.Data data = message.mData;
        data.conversation = mData;
        data.sender = mClient.getAuthenticatedUserId();
        sLastTime = Math.max(System.currentTimeMillis(), sLastTime + 1);
        data.sentAt = new Date(sLastTime);
        data.receivedAt = data.sentAt;
        for (String participant : mData.participants) {
            data.recipientStatus.put(participant, participant.equals(data.sender)
                    ? Message.RecipientStatus.READ : Message.RecipientStatus.DELIVERED);
        }
        mData.messages.add(data);
        tell(mData, data, LayerChange.Type.INSERT, LayerChange.Type.UPDATE);
    }

    /** Reaches the typing listeners of the other participants' clients. */
    public void send(LayerTypingIndicatorListener.TypingIndicator indicator) {
        String userId = mClient.getAuthenticatedUserId();
        for (LayerClient client : LayerClient.clientsOf(mData.participants)) {
            if (!client.getAuthenticatedUserId().equals(userId)) {
                client.dispatch(mData.viewFor(client), userId, indicator);
            }
        }
    }

    /**
     * Hands every participant's client one change event: the message's change (if any), then the
     * conversation's (if any), each object as that client sees it.
     */
    static void tell(Data data, Message.Data message, LayerChange.Type messageChange,
            LayerChange.Type conversationChange) {
        for (LayerClient client : LayerClient.clientsOf(data.participants)) {
            List<LayerChange> changes = new ArrayList<LayerChange>();
            if (message != null) {
                changes.add(new LayerChange(messageChange, LayerChange.ObjectType.MESSAGE,
                        new Message(client, message)));
            }
            if (conversationChange != null) {
                changes.add(new LayerChange(conversationChange, LayerChange.ObjectType.CONVERSATION,
                        data.viewFor(client)));
            }
            client.dispatch(new LayerChangeEvent(changes));
        }
    }
}
