/*
 * Stand-in for the Layer SDK's query Predicate (the Layer SDK and its server, in memory): a property
 * of a Conversation or Message compared with a value.
 */
package com.layer.sdk.query;

import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;

import java.util.HashSet;
import java.util.List;

public class Predicate {

    public enum Operator { EQUAL_TO }

    private final Enum<?> mProperty;
    private final Object mValue;

    /**
     * The property is a Conversation.Property (ID with a String, PARTICIPANTS with a List of user
     * ids) or a Message.Property (CONVERSATION with a Conversation, IS_UNREAD with a boolean).
     */
    public Predicate(Enum<?> property, Operator operator, Object value) {
        mProperty = property;
        mValue = value;
    }

    /**
     * Stand-in plumbing for Query (not Layer API): whether a Conversation or Message matches, as
     * seen by the user the query runs for. Participants match as a set, whatever their order.
     */
    public boolean matches(Object item, String userId) {
        if (mProperty == Conversation.Property.ID) {
            return ((Conversation) item).getId().toString().equals(mValue);
        } else if (mProperty == Conversation.Property.PARTICIPANTS) {
            return new HashSet<String>(((Conversation) item).getParticipants())
                    .equals(new HashSet<Object>((List<?>) mValue));
        } else if (mProperty == Message.Property.CONVERSATION) {
            return ((Message) item).getConversation().getId()
                    .equals(((Conversation) mValue).getId());
        } else if (mProperty == Message.Property.IS_UNREAD) {
            boolean unread = ((Message) item).getRecipientStatus(userId) != Message.RecipientStatus.READ;
            return unread == (Boolean) mValue;
        }
        throw new UnsupportedOperationException("No predicate on " + mProperty);
    }
}
