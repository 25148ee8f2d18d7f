package com.melrafen.consumer.retrofit.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Carries the token answer of /api/v1.0/oauth/token. Its JSON keys are access_token and
 * refresh_token.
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
