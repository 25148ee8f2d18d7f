/*
 * One-to-one chat screen built on the Layer SDK. It opens either from a participant ID, taking its
 * details from the intent and reusing a conversation with the same participants and quotation ID,
 * or from a conversation ID, reading the details back from that conversation's metadata. On the
 * participant path the conversation may stay null until the first send creates it with the
 * metadata. Every change event rebuilds the whole message list. The text watcher sends typing
 * indicators, and incoming indicators change the toolbar subtitle. LayerConnection must be
 * initialized before this screen starts.
 */
package com.melrafen.consumer.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.layer.sdk.LayerClient;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.listeners.LayerSyncListener;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;
import com.layer.sdk.query.Predicate;
import com.layer.sdk.query.Query;
import com.layer.sdk.query.SortDescriptor;
import com.melrafen.consumer.R;
import com.melrafen.consumer.layer.LayerConnection;
import com.melrafen.consumer.layer.MessageView;
import com.melrafen.consumer.utils.AuthUtils;
import com.melrafen.consumer.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
        LayerChangeEventListener.MainThread, TextWatcher,
        LayerTypingIndicatorListener, LayerSyncListener {

	/* View References */
	// ScrollView containing conversation
	private ScrollView conversationScroll;
	// LinearLayout containing conversation, has scrollview parent
	private LinearLayout conversationView;
	// Button used to send messages
	private ImageButton sendButton;
	private LinearLayout topBar;
	// Used when sending messages
	private EditText userInput;

	/* Saved Variables */
	// Tag to prepend log lines
	private static final String TAG = ChatActivity.class.getSimpleName();
	/**
	 * Message views keyed by message ID string. drawConversation recreates it on each redraw, and
	 * it stops a message being drawn twice in one pass.
	 */
	private Hashtable<String, MessageView> allMessages;
	private LayerClient layerClient;
	/**
	 * Comes from the intent or from a found or created conversation. onResume passes the value it
	 * holds at that moment to activateChatMode.
	 */
	private String conversationId;
	private String chatUserId;
	// Current user's display name
	private String chatUserName;
	// Other participant's name
	private String participantName;
	private String participantId;
	/**
	 * Chooses among conversations that share the same participants; only a conversation whose
	 * metadata holds an equal quotation ID is reused.
	 */
	private String quotationId;
	// Enquiry reference ID
	private String enquiryRefId;
	private String categoryName;
	/**
	 * After either init method this is always [current user, other participant]. It is used both
	 * to query for and to create the conversation.
	 */
	private List<String> participantList;
	/**
	 * On the participant path this is the map written into the conversation. On the ID path it is
	 * the conversation's own metadata.
	 */
	private Map<String, Object> metadata;
	private Conversation activeConversation;
	/**
	 * IDs of users currently typing in the active conversation, with no duplicates.
	 */
	private ArrayList<String> typingUsers;
	private Conversation conversationFromId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		// When both extras are present, the participant ID wins and the conversation ID is
		// ignored.
		participantId = getIntent().getStringExtra("participantId");
		conversationId = getIntent().getStringExtra("layer-conversation-id");
		
		if (!LayerConnection.isInitialized()) {
            throw new IllegalStateException("Layer client not initialized");
        }
		
		layerClient = LayerConnection.getLayerClient();
		
		if (Utils.isNonEmpty(participantId)) {
			// Initialize variables from intent parameter, Get activeConversation
			initVariables();
			// This may stay null when no earlier conversation matches; the first send then creates
			// one.
			activeConversation = getConversation();
		}
		else if (Utils.isNonEmpty(conversationId)) {
			// Get activeConversation from conversationId, initialize variables from meta data
			activeConversation = getConversationFromId();
			// A conversation not in the local store yet has nothing to show: the screen closes.
			if (activeConversation == null) {
				finish();
				return;
			}
			initVariablesFromMeta();
		}
		else {
			throw new IllegalArgumentException("particpant_id and conversation_id are missing or empty");
		}

		getActionBar().setTitle(participantName);
		// onTypingIndicator restores this "refId - category" subtitle when nobody is typing.
		getActionBar().setSubtitle(enquiryRefId + " - " + categoryName);

		// Initialize layout
		initLayout();

		// Fill conversationView with message views
		drawConversation();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_settings:
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private void initLayout() {
		View layout = findViewById(R.id.chatlinearlayout);
		// Set variables in layout
		sendButton = (ImageButton) layout.findViewById(R.id.send);
		topBar = (LinearLayout) layout.findViewById(R.id.topbar);
		userInput = (EditText) layout.findViewById(R.id.input);
		conversationScroll = (ScrollView) layout.findViewById(R.id.scrollView);
		conversationView = (LinearLayout) layout.findViewById(R.id.conversation);
		// Set click listeners for send button and top bar
		sendButton.setOnClickListener(this);
		topBar.setOnClickListener(this);
		// Default message is empty
		userInput.setText(getInitialMessage());
		// Listener to update typing indicator
		userInput.addTextChangedListener(this);
		// With the Done action, the editor listener below sends the message instead of adding a
		// new line.
		userInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Listen for enter
		userInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					sendButtonClicked();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Builds the metadata that identifies the chat. It holds "quotationId", "refId" and
	 * "categoryName", plus a name under each user ID and a picture under that ID with "_img"
	 * added. For example, participant "u2" named "Ann" stores "u2" -> "Ann". initVariablesFromMeta
	 * reads the name back this way.
	 */
	private void initVariables() {
		// Fetch participant names, image URLs from intent data, set map
		quotationId = getIntent().getStringExtra("quotationId");
		participantName = getIntent().getStringExtra("participantName");
		String participantPic = getIntent().getStringExtra("participantPic");
		enquiryRefId = getIntent().getStringExtra("refId");
		categoryName = getIntent().getStringExtra("categoryName");
		chatUserId = AuthUtils.getLayerUserId(this);
		chatUserName = AuthUtils.get(this, "user_display_name");
		metadata = new HashMap<String, Object>();
		
		metadata.put("quotationId", quotationId);
		metadata.put(participantId, participantName);
		metadata.put(participantId + "_img", participantPic);
		metadata.put(chatUserId, chatUserName);
		metadata.put(chatUserId + "_img", AuthUtils.get(this, "user_display_img"));
		metadata.put("refId", enquiryRefId);
		metadata.put("categoryName", categoryName);

		typingUsers = new ArrayList<String>();
		// Current user first, the same order initVariablesFromMeta rebuilds.
		participantList = Arrays.asList(chatUserId, participantId);
	}
	
	// Same as initVariables but grabs information from activeConversation
	private void initVariablesFromMeta() {
		chatUserId = AuthUtils.getLayerUserId(this);
		chatUserName = AuthUtils.get(this, "user_display_name");
		typingUsers = new ArrayList<String>();
		metadata = activeConversation.getMetadata();
		// The other participant is the first one left after removing the current user. For
		// example, participants [me, u2] give u2, whose name is then read from the metadata under
		// "u2".
		participantList = activeConversation.getParticipants();
		participantList.remove(chatUserId);
		participantId = participantList.get(0);
		quotationId = (String) metadata.get("quotationId");
		enquiryRefId = (String) metadata.get("refId");
		categoryName = (String) metadata.get("categoryName");
		participantName = (String) metadata.get(participantId);
		// Replaced with a fresh two-item list so both paths use the same shape and order.
		participantList = Arrays.asList(chatUserId, participantId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Chat mode is paired with onPause; a conversation ID set later by a send is used from the
		// next resume.
		LayerConnection.activateChatMode(this, conversationId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LayerConnection.deactivateChatMode(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void sendButtonClicked() {
		// Update activeConversation before sending
		if (this.activeConversation == null && Utils.isNonEmpty(userInput.getText().toString())) {
			this.activeConversation = getConversation();

			// If there is no existing conversation, create a new one
			if (this.activeConversation == null) {
				this.activeConversation = layerClient.newConversation(participantList);
				this.activeConversation.putMetadata(metadata, false);
				// Records the new ID so later resumes and LayerConnection refer to this
				// conversation.
				this.conversationId = activeConversation.getId().toString();
				// Keep track of loaded conversation
				LayerConnection.setCurrentConversationId(conversationId);
			}
		}

		String msg = userInput.getText().toString();
		if (Utils.isNonEmpty(msg)) {
			sendMessage(msg);
			// Clearing the input fires afterTextChanged with empty text, which sends FINISHED and
			// turns the button grey.
			userInput.setText("");
		}
	}

	private void sendMessage(String text) {
		MessagePart messagePart = layerClient.newMessagePart(text);
		Message message = layerClient.newMessage(
				Arrays.asList(messagePart));

		// This local map is per-message push data, separate from the conversation metadata field
		// it shadows. Its text reads like "Sam: hi".
		Map<String, String> metadata = new HashMap<String, String>();

		metadata.put("layer-push-message", chatUserName + ": " + text);
		message.setMetadata(metadata);

		// With no conversation the message is not sent, though the caller still clears the input.
		if (this.activeConversation != null) {
			activeConversation.send(message); // Sends the message
		}
	}

	/**
	 * Returns the conversation with these participants and the same quotation ID,
	 * or the active conversation if none matches.
	 */
	private Conversation getConversation() {
		// Queries only while no conversation is active. Results come newest first, so the first
		// one with an equal quotation ID is the newest match. A null quotation ID never matches.
		// The caller must assign the result to activeConversation.
		if (this.activeConversation == null) {

			Query query = Query.builder(Conversation.class)
					.predicate(new Predicate(Conversation.Property.PARTICIPANTS, Predicate.Operator.EQUAL_TO, participantList))
					.sortDescriptor(new SortDescriptor(Conversation.Property.CREATED_AT, SortDescriptor.Order.DESCENDING)).build();

			List<Conversation> results = layerClient.executeQuery(query, Query.ResultType.OBJECTS);

			if ((results != null) && (results.size() > 0)) {
				// Check if any previous conversation has the same quotation ID
				for (Conversation conversation : results) {
					String tempQuotationId = (String) conversation.getMetadata().get("quotationId");
					if (tempQuotationId != null && tempQuotationId.equals(quotationId)) {
						// Overwrite previous meta data
						conversation.putMetadata(metadata, false);
						this.conversationId = conversation.getId().toString();
						return conversation;
					}
				}
			}
		}
		return this.activeConversation;
	}

	public Conversation getConversationFromId() {
		// Looks the ID up only in what the client returns locally. When nothing is found the
		// result is null, which makes onCreate close the screen.
		if (this.activeConversation == null) {
			Query query = Query.builder(Conversation.class)
					.predicate(new Predicate(Conversation.Property.ID, Predicate.Operator.EQUAL_TO, conversationId))
					.build();

			List<Conversation> results = layerClient.executeQuery(query, Query.ResultType.OBJECTS);

			if ((results != null) && (results.size() > 0)) {
				return results.get(0);
			}
		}
		return this.activeConversation;
	}

	/**
	 * Rebuilds from scratch: views cleared, map replaced, then every message of the conversation
	 * is added in the order returned.
	 */
	private void drawConversation() {

			if (activeConversation != null) {
			conversationView.removeAllViews();
			allMessages = new Hashtable<String, MessageView>();
			List<Message> allMsgs = layerClient.getMessages(activeConversation);

			for (int i = 0; i < allMsgs.size(); i++) {
				addMessageToView(allMsgs.get(i));
			}
			// Posting the scroll lets it run after the new views are laid out, so it reaches the
			// real bottom.
			conversationScroll.post(new Runnable() {
				@Override
				public void run() {
					conversationScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
	}

	private void addMessageToView(Message msg) {
		if (msg != null) {
			// Messages from others are marked read each time they are drawn; the user's own
			// messages are left alone.
			if (!msg.getSentByUserId().equalsIgnoreCase(chatUserId)) {
				msg.markAsRead();
			}
			String msgId = msg.getId().toString();
			// Don't duplicate msg views
			if (!allMessages.containsKey(msgId)) {
				// The view is given conversationView as its container, plus the user and
				// participant IDs.
				MessageView msgView = new MessageView(ChatActivity.this,
						conversationView, msg, chatUserId, participantList);
				allMessages.put(msgId, msgView);
			}
		}
	}

	public static String getInitialMessage() {
		return "";
	}

	@Override
	public void onClick(View v) {
		// Send message if send icon on input
		if (v == this.sendButton) {
			sendButtonClicked();
		}
	}

	@Override
	public void onEventMainThread(LayerChangeEvent event) {
		// Any change event retries the lookup while no conversation is known, then redraws the
		// whole conversation.
		if (activeConversation == null){
			activeConversation = getConversation();
		}
		drawConversation();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		if (activeConversation != null) {
			// An edit that leaves text reports STARTED; an empty field, as after send, FINISHED.
			activeConversation.send(s.length() > 0 ? LayerTypingIndicatorListener.TypingIndicator.STARTED
					: LayerTypingIndicatorListener.TypingIndicator.FINISHED);
		}

		// Toggle grey/blue send button as necessary
		if (s.length() > 0) {
			// Blue if text is entered
			sendButton.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_chat_send_blue));
		} else {
			// Grey if no text
			sendButton.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_chat_send_grey));
		}
	}

	@Override
	public void onTypingIndicator(LayerClient layerClient, Conversation conversation,
			String userID, LayerTypingIndicatorListener.TypingIndicator indicator) {
		// Compares object identity, so only indicators for the active conversation object count.
		if (conversation == activeConversation) {
			switch (indicator) {
			case STARTED:
				// The check keeps a user from being listed twice when STARTED repeats.
				if (!typingUsers.contains(userID))
					typingUsers.add(userID);
				break;
			case FINISHED:
				typingUsers.remove(userID);
				break;
			default:
				break;
			}

			// No one typing brings back the reference subtitle. One typist shows "is typing" under
			// the participant's name in the title, and more show "and others are typing".
			if (typingUsers.size() == 0) {
				getActionBar().setSubtitle(enquiryRefId + " - " + categoryName);
			} else if (typingUsers.size() == 1) {
				getActionBar().setSubtitle("is typing");
			} else if (typingUsers.size() > 1) {
				String users = "";
				for (int i = 0; i < typingUsers.size(); i++) {
					users += typingUsers.get(i);
					if (i < typingUsers.size() - 1) {
						users += ", ";
					}
				}
				getActionBar().setSubtitle("and others are typing");
			}
		}
	}


	@Override
	public void onAfterSync(LayerClient layerClient) {
		// Sync callbacks only print progress, and sync errors are dropped.
		System.out.println("Sync complete");
	}

	@Override
	public void onBeforeSync(LayerClient layerClient) {
		System.out.println("Sync starting");
	}

	@Override
	public void onSyncError(LayerClient layerClient, List<LayerException> layerExceptions) {}
}
