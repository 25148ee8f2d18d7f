package com.melrafen.consumer.retrofit.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The token answer of
 * /api/v1.0/oauth/token. JSON keys: access_token, refresh_token.
 */
public class LoginResponse {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
