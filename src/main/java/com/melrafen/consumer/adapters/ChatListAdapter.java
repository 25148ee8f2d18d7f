/*
 * Renders the user's Layer conversations as list cards showing the other participant's name and
 * avatar, an optional category and reference id, the last message text and time, and an unread
 * badge. Display fields come from the conversation metadata, keyed by participant id for the name
 * and by that id plus "_img" for the avatar. The unread count is a Layer COUNT query run through
 * the client fetched at the top of each getView, so that fetch must happen before setUnreadCount.
 * Tapping a card opens ChatActivity with the conversation id, carried as the card's tag.
 */
package com.melrafen.consumer.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;
import com.layer.sdk.query.CompoundPredicate;
import com.layer.sdk.query.Predicate;
import com.layer.sdk.query.Query;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.R;
import com.melrafen.consumer.activities.ChatActivity;
import com.melrafen.consumer.layer.LayerConnection;
import com.melrafen.consumer.picasso.CircleTransform;
import com.melrafen.consumer.utils.AuthUtils;
import com.melrafen.consumer.utils.Utils;
import com.squareup.picasso.Transformation;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChatListAdapter extends ArrayAdapter<Conversation>{

	private LayerClient layerClient;
	private int mResource;
	private LayoutInflater mInflater;
    private static final String TAG = ChatListAdapter.class.getSimpleName();
    /**
     * chatUserId is read once in the constructor and identifies the current user when removing
     * them from the participants and when checking who sent a message and whether it was read.
     */
    private String chatUserId;
    private String chatUserName;
    private Context mContext; 
	
	public ChatListAdapter(Context context, int resource) {
		super(context, resource);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = resource; 
        mContext = context;
        chatUserId = AuthUtils.getLayerUserId(context);
        chatUserName = AuthUtils.get(context, "user_display_name");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
		}
		layerClient = LayerConnection.getLayerClient();

		Conversation conversation = getItem(position);

    	View conv_card = convertView.findViewById(R.id.conversation_card);
    	ImageView conv_img = (ImageView) convertView.findViewById(R.id.var_user_image);
    	TextView conv_name = (TextView) convertView.findViewById(R.id.var_user_name);
    	TextView last_msg_time = (TextView) convertView.findViewById(R.id.var_last_msg_time);
    	TextView last_msg = (TextView) convertView.findViewById(R.id.var_last_message);
    	TextView unread_msg_count = (TextView) convertView.findViewById(R.id.var_undread_msg_count);
    	TextView lead_category= (TextView) convertView.findViewById(R.id.var_lead_category);
    	TextView ref_id = (TextView) convertView.findViewById(R.id.var_ref_id);
    	TextView dot = (TextView) convertView.findViewById(R.id.var_dot_view);

        Transformation circleTransform = new CircleTransform();

        Map<String, Object> meta = conversation.getMetadata();
        List<String> participants = conversation.getParticipants();
        // After the current user is removed, index 0 must exist, so each conversation needs at
        // least one other participant.
        participants.remove(chatUserId);
        // the remaining participant is the other side of the chat
        String participantId = participants.get(0);
        String quotationId = (String) meta.get("quotationId");
        String refId = (String) meta.get("refId");
        String categoryName = (String) meta.get("categoryName");
        
        // Name and avatar URL sit in metadata under the other participant's id, for example "u1"
        // and "u1_img".
        String name = (String) meta.get(participantId);
        String imgUrl = (String) meta.get(participantId + "_img");
        String msgText = craftMsgText(conversation.getLastMessage());
        String sentAt = craftSentAt(conversation.getLastMessage());
    			
    	if(Utils.isEmpty(name)) name = getContext().getString(R.string.default_no_name); 
    	conv_name.setText(name);
        setCategory(categoryName,lead_category,dot);
        setRefId(refId, ref_id);
    	last_msg.setText(msgText);
    	last_msg_time.setText(sentAt);
        setUnreadCount(conversation, unread_msg_count);
        // With no avatar URL, any pending load into this recycled ImageView is cancelled first, so
        // a late result from a previous conversation cannot replace the placeholder.
        if(Utils.isNonEmpty(imgUrl)){ 
            Qyk.getPicasso()
            .load(imgUrl)
            .placeholder(R.drawable.circle_cararra)
            .transform(circleTransform)
            .into(conv_img);
        } else {
            Qyk.getPicasso().cancelRequest(conv_img);
            conv_img.setImageResource(R.drawable.circle_cararra);
        }

        conv_card.setOnClickListener(viewChatListener);
    	conv_card.setTag(conversation.getId().toString());
    	
		return convertView;
    }

    /**
     * The badge is shown only when the last message is from someone else, the current user has not
     * read it, and the unread count is nonzero. Otherwise it is hidden.
     */
    private void setUnreadCount(Conversation conversation, TextView textview) {
        if(isMsgNotRead(conversation.getLastMessage())) {
            int unread_msg_count = getUnreadCount(conversation); 
            if(unread_msg_count != 0) {
                textview.setVisibility(View.VISIBLE);
                textview.setText(Integer.toString(unread_msg_count));
            } else {
                textview.setVisibility(View.GONE);
            }
        } else{
            textview.setVisibility(View.GONE);
        }
    }

    /**
     * True when someone else sent the message and the current user's recipient status for it is
     * anything other than READ; messages the user sent never count as unread.
     */
    private boolean isMsgNotRead(Message msg) {
        return !TextUtils.equals(msg.getSentByUserId(), chatUserId) && msg.getRecipientStatus(chatUserId) != Message.RecipientStatus.READ;
    }

    private void setRefId(String refId, TextView textview) {
        if(!Utils.isNonEmpty(refId)) {
            textview.setVisibility(View.GONE);
        } else {
            textview.setVisibility(View.VISIBLE);
            textview.setText(refId);
        }
    }

    private void setCategory(String catName, TextView textView, TextView dot ) {
        if(Utils.isNonEmpty(catName)) {
            textView.setVisibility(View.VISIBLE);
            dot.setVisibility(View.VISIBLE);
            textView.setText(catName);
        } else {
            dot.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the text of every text/plain part, decoded as UTF-8, one per line, then trims the
     * result; other MIME types are skipped. Parts "Hi" and "there" give "Hi\nthere\n", trimmed to
     * "Hi\nthere"; a message with no text parts gives an empty string. Being public and static, it
     * needs no adapter instance.
     */
    public static String craftMsgText(Message msg) {
        List<MessagePart> parts = msg.getMessageParts();
        String msgText = "";
        for(int i=0; i<msg.getMessageParts().size(); i++) {
            if ( parts.get(i).getMimeType().equalsIgnoreCase("text/plain")) {
                try{
                    byte[] data = parts.get(i).getData();
                    String stringData = new String(data,"UTF-8");
                    msgText  = msgText + stringData + "\n";
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch only
                    // skips the part.
                    continue;
                }
            }
        }
        return msgText.trim();
    }

    /**
     * Returns "HH:mm" for a message sent within the last 24 hours and "dd MMM" otherwise, measured
     * from the current clock: one sent 23 hours ago shows its time, one sent 25 hours ago its day
     * and month. With no sent time, the current time is shown.
     */
    private String craftSentAt(Message msg) {
        String sentAt = new SimpleDateFormat("HH:mm").format(new Date());
        if(msg.getSentAt() != null) { 
            Date oneDayBefore =  new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
            Date date = msg.getSentAt();
            // within the last day show the time, otherwise the date
            if(date.after(oneDayBefore)) sentAt = new SimpleDateFormat("HH:mm").format(date);
            else sentAt = new SimpleDateFormat("dd MMM").format(date);
        }
        return sentAt;
    }

    /**
     * Counts messages in this conversation whose IS_UNREAD property is true with a COUNT query,
     * which returns a list holding one Long; an empty result reads as zero. It relies on
     * layerClient having been set by getView.
     */
    private int getUnreadCount(Conversation cnv) {
        Query query = Query.builder(Message.class)
                .predicate(new CompoundPredicate(CompoundPredicate.Type.AND,
                        new Predicate(Message.Property.CONVERSATION, Predicate.Operator.EQUAL_TO, cnv),
                        new Predicate(Message.Property.IS_UNREAD, Predicate.Operator.EQUAL_TO,true)))
                .build();
        List<Long> resultArray = (List<Long>) layerClient.executeQuery(query, Query.ResultType.COUNT);
        return resultArray.size() > 0 ? resultArray.get(0).intValue() : 0;
    }

    /**
     * One listener serves every card; the conversation id comes from the clicked view's tag and is
     * passed to ChatActivity as "layer-conversation-id".
     */
    private View.OnClickListener viewChatListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
            String conversationId = (String) v.getTag();
            Log.v(TAG, "conversationId: " + conversationId);
            Intent intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra("layer-conversation-id", conversationId);
            getContext().startActivity(intent);
    	}
    };
}
