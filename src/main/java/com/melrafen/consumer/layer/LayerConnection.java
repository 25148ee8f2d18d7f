/*
 * Keeps one LayerClient for the whole process in static fields, with the listeners that connect,
 * authenticate and react to it. initInstance builds it once, by way of the constructor. The
 * constructor registers the listeners and then calls refresh to start connecting. Every static
 * method except isInitialized, getInstance, getCurrentConversationId, setCurrentConversationId and
 * getLayerClient dereferences layerClient, so those must not run before initInstance or after
 * destroy. The chat-mode methods let a screen receive change and typing events while they track
 * which conversation is open.
 */
package com.melrafen.consumer.layer;

import android.app.Service;
import android.content.Context;
import android.util.Log;

import com.layer.sdk.LayerClient;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.layer.listener.AuthenticationListener;
import com.melrafen.consumer.layer.listener.ChangeEventListener;
import com.melrafen.consumer.layer.listener.ConnectionListener;
import com.melrafen.consumer.layer.listener.SyncListener;
import com.melrafen.consumer.utils.GCMUtils;

import java.util.UUID;

public class LayerConnection{

    private static LayerConnection instance;
    private static Context mContext;

    private static SyncListener syncListener;
    private static ConnectionListener connectionListener;
    private static AuthenticationListener authenticationListener;
    private static ChangeEventListener changeEventListener;
    private static final String TAG = LayerConnection.class.getSimpleName();

    private static String currentConversationId = null;

    private static LayerClient layerClient;

    private LayerConnection(Context context, String appID, boolean fromService) {

        Log.i(TAG, "Starting Layer");

        if (Qyk.isDevBuild()) {
            LayerClient.enableLogging();
        }

        // Replaces any earlier client in the static field; initInstance only gets here when no
        // instance exists.
        layerClient = LayerClient.newInstance(context, UUID.fromString(appID), null);
        String registrationId = GCMUtils.getRegistrationId(context);
        // A push registration id is set only for a foreground start; a start from the service
        // skips it.
        if (registrationId != null && !fromService) {
            layerClient.setGcmRegistrationId(GCMUtils.GCM_SENDER_ID, registrationId);
        }


        connectionListener = new ConnectionListener();
        layerClient.registerConnectionListener(connectionListener );

        authenticationListener = new AuthenticationListener(context.getApplicationContext());
        layerClient.registerAuthenticationListener(authenticationListener);

        changeEventListener = new ChangeEventListener(context.getApplicationContext());
        layerClient.registerEventListener(changeEventListener);

        // With fromService true the context must be a Service, or the cast throws; the
        // SyncListener stops that service once a sync finishes or fails.
        if (fromService) {
            syncListener = new SyncListener( (Service) context);
            layerClient.registerSyncListener(syncListener);
        }

        // Registering the listeners first lets ConnectionListener follow the connect that refresh
        // starts with authentication.
        refresh();

    }

    /**
     * Takes one step at a time: it connects if disconnected, or authenticates if connected but not
     * authenticated, and does nothing when both hold. After a connect,
     * ConnectionListener.onConnectionConnected starts authentication.
     */
    public static void refresh() {
        if (!layerClient.isConnected()) {
            layerClient.connect();
        } else if (!layerClient.isAuthenticated()) {
            layerClient.authenticate();
        }
    }

    public static LayerConnection getInstance(){
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Only the first call builds the connection; later calls are ignored even when fromService
     * differs, until destroy clears the instance.
     */
    public static void initInstance(Context context, boolean fromService){
        if (instance == null) {

            String id;
            if (Qyk.isProdBuild()) {
                id = "00000000-0000-0000-0000-000000000001";
            } else {
                id = "00000000-0000-0000-0000-000000000002";
            }

            instance = new LayerConnection(context, id, fromService);
        }
    }

    /**
     * Deauthenticates only when asked and authenticated, then disconnects; clearing both fields
     * lets a later initInstance build a fresh client.
     */
    public static void destroy(Boolean logout) {

        if (layerClient != null) {
            if (logout && layerClient.isAuthenticated()) {
                layerClient.deauthenticate();
            }
            layerClient.disconnect();
        }

        layerClient = null;
        instance = null;
    }

    public static LayerClient getLayerClient() {
        return layerClient;
    }

    /**
     * The context must implement both LayerChangeEventListener and LayerTypingIndicatorListener,
     * or a cast throws.
     */
    public static void activateChatMode(Context context, String conversationId) {
        LayerConnection.refresh();
        currentConversationId = conversationId;
        layerClient.registerEventListener((LayerChangeEventListener) context);
        layerClient.registerTypingIndicator((LayerTypingIndicatorListener) context);
    }

    public static void setCurrentConversationId(String conversationId) {
        currentConversationId = conversationId;
    }

    /**
     * Must get the same context as activateChatMode so the same listeners are removed.
     */
    public static void deactivateChatMode(Context context) {
        currentConversationId = null;
        layerClient.unregisterEventListener((LayerChangeEventListener) context);
        layerClient.unregisterTypingIndicator((LayerTypingIndicatorListener) context);
    }

    public static String getCurrentConversationId() {
        return currentConversationId;
    }

}
