/*
 * Answers the Layer authentication challenge. It sends the stored user id and the challenge nonce
 * to the app's user service, then hands the returned identity token back to the client. The user
 * id is read once, at construction. Besides answering the challenge, the listener only logs.
 */
package com.melrafen.consumer.layer.listener;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.layer.sdk.LayerClient;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerAuthenticationListener;
import com.melrafen.consumer.Qyk;
import com.melrafen.consumer.utils.AuthUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuthenticationListener implements LayerAuthenticationListener{

    private static final String TAG = AuthenticationListener.class.getSimpleName();
    private String mUserId;

    public AuthenticationListener(Context applicationContext) {
        mUserId = AuthUtils.getLayerUserId(applicationContext);
    }

    @Override
    public void onAuthenticationChallenge(final LayerClient client, String nonce) {

        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                Log.e(TAG, "layerAuthentication Sucess: " + jsonObject.toString());
                // The reply must hold a string field "identity_token"; that token completes
                // authentication.
                String identityToken = jsonObject.get("identity_token").getAsString();
                client.answerAuthenticationChallenge(identityToken);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the challenge stays unanswered, so the client remains
                // unauthenticated.
                Log.e(TAG,"Error on layerauthentication: " + error.toString());
            }
        };


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", mUserId);
        jsonObject.addProperty("nonce", nonce);

        // The request is asynchronous; the callback above runs when the service replies.
        Qyk.getUserService().layerAuthenticate(jsonObject,callback);
    }

    @Override
    public void onAuthenticated(LayerClient client, String userId) {
        Log.i(TAG, "Authentication successful");
    }

    @Override
    public void onAuthenticationError(LayerClient layerClient, LayerException e) {
        Log.e(TAG, "There was an error authenticating: " + e);
    }

    @Override
    public void onDeauthenticated(LayerClient client) {
        Log.i(TAG, "User is deauthenticated");
    }


}
