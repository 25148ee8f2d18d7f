/*
 * Builds the body posted to the token endpoint. The private constructor sets the grant type and
 * install id, and gives every request the same client_id and client_secret. The three static
 * factories each pick a grant type and fill only the fields that grant needs, leaving the rest
 * null. @SerializedName maps each field to its wire key, e.g. mAuthCode to "code".
 */
package com.melrafen.consumer.retrofit.requests;

import com.google.gson.annotations.SerializedName;

/**
 *
 * This class is used for all login requests service
 * password
 * otp
 * refresh
 */
public class LoginRequest{

    @SerializedName("grant_type")
    private final String mGrantType;

    @SerializedName("username")
    private String mUsername;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("code")
    private String mAuthCode;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    @SerializedName("access_token")
    private String mAccessToken;

    @SerializedName("client_id")
    private final String mClientId;

    @SerializedName("client_secret")
    private final String mClientSecret;

    @SerializedName("installId")
    private final String mInstallId;

    /**
     * Private, so requests are created only through the factories below, each of which fixes a
     * matching grant type.
     */
    private LoginRequest(String grantType, String installId) {
        mGrantType = grantType;
        mInstallId = installId;
        mClientId = "YOUR_CLIENT_ID";
        mClientSecret = "YOUR_CLIENT_SECRET";
    }

    public static LoginRequest newPasswordRequest(String username, String password,
                                                  String installId) {
        LoginRequest loginRequest = new LoginRequest("password",
                                                     installId);
        loginRequest.mUsername = username;
        loginRequest.mPassword = password;
        return loginRequest;
    }

    /**
     * A refresh request carries no install id; it sends only the refresh token and the client
     * credentials.
     */
    public static LoginRequest newRefreshRequest(String refreshToken) {
        LoginRequest loginRequest = new LoginRequest("refresh_token",
                                                     null);
        loginRequest.mRefreshToken = refreshToken;
        return loginRequest;
    }

    /**
     * The mobile number travels in the "username" key and the OTP in the "password" key, the same
     * keys the password grant uses.
     */
    public static LoginRequest newMobileOTPRequest(String mobile, String otp, String installId) {
        LoginRequest loginRequest = new LoginRequest("mobile_otp", installId);
        loginRequest.mUsername = mobile;
        loginRequest.mPassword = otp;
        return loginRequest;
    }
}
