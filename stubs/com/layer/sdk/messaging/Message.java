/*
 * Stand-in for the Layer SDK's Message (the Layer SDK and its server, in memory). The message itself
 * (Data) lives in the in-memory server, shared by every client; a Message is one client's view of
 * it, so markAsRead() marks it read for that client's user.
 */
package com.layer.sdk.messaging;

import android.net.Uri;

import com.layer.sdk.LayerClient;
import com.layer.sdk.changes.LayerChange;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Message {

    public enum Property { CONVERSATION, IS_UNREAD }

    public enum RecipientStatus { DELIVERED, READ }

    /** A message as the server keeps it. conversation, sender and the times are set by send. */
    static class Data {
        final Uri id = Uri.parse("layer:///messages/" + UUID.randomUUID());
        final List<MessagePart> parts;
        final Map<String, RecipientStatus> recipientStatus = new HashMap<String, RecipientStatus>();
        Map<String, String> metadata;
        Conversation.Data conversation;
        String sender;
        Date sentAt;
        Date receivedAt;

        Data(List<MessagePart> parts) {
            this.parts = parts;
        }
    }

    private final LayerClient mClient;
    final Data mData;

    /** Stand-in plumbing for LayerClient.newMessage (not Layer API): a message not yet sent. */
    public Message(LayerClient client, List<MessagePart> parts) {
        this(client, new Data(parts));
    }

    Message(LayerClient client, Data data) {
        mClient = client;
        mData = data;
    }

    public Uri getId() {
        return mData.id;
    }

    public List<MessagePart> getMessageParts() {
        return mData.parts;
    }

    /** The conversation it was sent in, as this client sees it. */
    public Conversation getConversation() {
        return mData.conversation.viewFor(mClient);
    }

    public String getSentByUserId() {
        return mData.sender;
    }

    /** Null until sent. */
    public Date getSentAt() {
        return mData.sentAt;
    }

    public Date getReceivedAt() {
        return mData.receivedAt;
    }

    /** Null for a user who is not a participant. The sender's own status is READ. */
    public RecipientStatus getRecipientStatus(String userId) {
        return mData.recipientStatus.get(userId);
    }

    public void setMetadata(Map<String, String> metadata) {
        mData.metadata = metadata;
    }

    /** Marks the message read for this client's user; the participants hear of it once. */
    public void markAsRead() {
        String userId = mClient.getAuthenticatedUserId();
        if (mData.recipientStatus.put(userId, RecipientStatus.READ) != RecipientStatus.READ) {
            Conversation.tell(mData.conversation, mData, LayerChange.Type.UPDATE, null);
        }
    }
}
