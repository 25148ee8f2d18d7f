/*
 * Stand-in for the Layer SDK's SortDescriptor (the Layer SDK and its server, in memory): the
 * conversation property a query sorts by, newest first.
 */
package com.layer.sdk.query;

import com.layer.sdk.messaging.Conversation;

public class SortDescriptor {

    public enum Order { DESCENDING }

    final Conversation.Property mProperty;

    public SortDescriptor(Conversation.Property property, Order order) {
        mProperty = property;
    }
}
