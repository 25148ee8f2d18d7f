package com.melrafen.consumer.layer;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.layer.sdk.messaging.Message;
import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.ChatActivity;
import com.melrafen.consumer.adapters.ChatListAdapter;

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

        // Text parts are joined as the chat list joins them.
        ((TextView) mView.findViewById(R.id.message_text))
                .setText(ChatListAdapter.craftMsgText(msg));

        boolean sentByMe = msg.getSentByUserId().equalsIgnoreCase(chatUserId);
        mView.setGravity(sentByMe ? Gravity.END : Gravity.START);

        parent.addView(mView);
    }
}
