/*
 * Lists the user's Layer conversations, the one with the latest received message first. The list
 * starts hidden behind an empty view with a spinner; onResume then shows either the list or an
 * empty-state text. Change events are handled only between onResume and onPause, which register
 * and unregister the listener. Each event that carries changes queries again and refills the
 * adapter.
 */
package com.melrafen.consumer.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.layer.sdk.LayerClient;
import com.layer.sdk.changes.LayerChange;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.query.Query;
import com.layer.sdk.query.SortDescriptor;
import com.melrafen.consumer.R;
import com.melrafen.consumer.adapters.ChatListAdapter;
import com.melrafen.consumer.layer.LayerConnection;

import java.util.List;

public class ChatListActivity extends BaseNavActivity implements LayerChangeEventListener.MainThread{

    private static final String TAG = ChatListActivity.class.getSimpleName();
    private LayerClient layerClient;
    private ListView mConversationListView;
    private ChatListAdapter mAdapter;
    private TextView mEmptyTextView;
    private ProgressBar mEmptyProgressBarView;
    private RelativeLayout mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_chat_list, R.string.title_activity_chat_list);
        
        // Layer must be initialized before this screen, as in the chat screen.
        if(!LayerConnection.isInitialized()) {
            throw new IllegalStateException("Layer client not initialized");
        }

        layerClient = LayerConnection.getLayerClient();
        mEmptyTextView = (TextView) findViewById(R.id.empty_textview);
        mEmptyProgressBarView = (ProgressBar) findViewById(R.id.empty_progress);
        mEmptyView = (RelativeLayout) findViewById(android.R.id.empty);
        
        mConversationListView = (ListView) findViewById(android.R.id.list);
        // The list starts hidden behind the empty view with a spinner. onResume decides which one
        // stays visible, and a change event that brings a first conversation shows the list.
        mConversationListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyProgressBarView.setVisibility(View.VISIBLE);
        mAdapter = new ChatListAdapter(this, R.layout.list_item_conversation);
        mConversationListView.setAdapter(mAdapter);
    }

    /**
     * Queries every conversation, newest received message first. onResume handles a null result as
     * empty.
     */
    private List<Conversation> getConversations(){
        Query query = Query.builder(Conversation.class)
                .sortDescriptor(new SortDescriptor(Conversation.Property.LAST_MESSAGE_RECEIVED_AT,
                        SortDescriptor.Order.DESCENDING))
                .build();
        return layerClient.executeQuery(query, Query.ResultType.OBJECTS);
    }

    protected void onResume() {
        super.onResume();
        // Registering before the load means a change that arrives during it still triggers a
        // refresh.
        layerClient.registerEventListener(this);
        
        List<Conversation> conversations = getConversations();
        // No conversations: the spinner is swapped for the empty text and the list is emptied and
        // hidden.
        if(conversations == null || conversations.size() == 0){
            mAdapter.clear();
            mConversationListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyProgressBarView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
        }
        else{
            mAdapter.clear();
            mAdapter.addAll(conversations);
            mAdapter.notifyDataSetChanged();
            mConversationListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no events reach a paused screen.
        layerClient.unregisterEventListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onEventMainThread(LayerChangeEvent event) {
        List<LayerChange> changes = event.getChanges();
        // Change events refresh the adapter contents, and show the list once it has a conversation.
        if(changes.size()>0){
            List<Conversation> conversations = getConversations();
            mAdapter.clear();
            mAdapter.addAll(conversations);
            mAdapter.notifyDataSetChanged();
            // An empty result empties the adapter but does not bring the empty view back.
            if (!conversations.isEmpty()) {
                mConversationListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }

    }
}
