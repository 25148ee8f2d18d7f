/*
 * Stand-in for the Layer SDK's LayerTypingIndicatorListener (the Layer SDK and its server, in
 * memory). Conversation.send(TypingIndicator) reaches the other participants' listeners on the
 * main thread.
 */
package com.layer.sdk.listeners;

import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;

public interface LayerTypingIndicatorListener {

    enum TypingIndicator { STARTED, FINISHED }

    void onTypingIndicator(LayerClient client, Conversation conversation, String userId,
            TypingIndicator indicator);
}
