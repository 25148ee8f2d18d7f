package com.melrafen.consumer.layer;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;
import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.ChatActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One chat message in ChatActivity's conversation list. The constructor inflates the message row,
 * fills in the text parts and adds the row to the parent: the user's own messages at the end side,
 * the other participant's at the start side.
 */
public class MessageView {

    private final LinearLayout mView;

    public MessageView(ChatActivity activity, LinearLayout parent, Message msg, String chatUserId,
                       List<String> participantList) {
        mView = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.view_message, parent, false);

        // Text parts are joined with newlines; other MIME types are skipped.
        StringBuilder text = new StringBuilder();
        for (MessagePart part : msg.getMessageParts()) {
            if (part.getMimeType().equalsIgnoreCase("text/plain")) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(new String(part.getData(), StandardCharsets.UTF_8));
            }
        }
        ((TextView) mView.findViewById(R.id.message_text)).setText(text);

        boolean sentByMe = msg.getSentByUserId().equalsIgnoreCase(chatUserId);
        mView.setGravity(sentByMe ? Gravity.END : Gravity.START);

        parent.addView(mView);
    }
}
