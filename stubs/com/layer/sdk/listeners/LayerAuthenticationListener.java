/*
 * Stand-in for the Layer SDK's LayerAuthenticationListener (the Layer SDK and its server, in memory).
 * LayerClient calls it on the main thread: a nonce from authenticate(), then the outcome of
 * answerAuthenticationChallenge(identityToken), and deauthenticate().
 */
package com.layer.sdk.listeners;

import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;

public interface LayerAuthenticationListener {

    void onAuthenticationChallenge(LayerClient client, String nonce);

    void onAuthenticated(LayerClient client, String userId);

    void onAuthenticationError(LayerClient client, LayerException e);

    void onDeauthenticated(LayerClient client);
}
