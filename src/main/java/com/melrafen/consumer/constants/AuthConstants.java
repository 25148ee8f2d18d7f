/*
 * Names the form fields of a token request (grant_type, client_id, client_secret, username,
 * password, code, refresh_token), the grant_type values a request may carry, and the text used to
 * attach a bearer access token to the Authorization header, plus an account type and name.
 */
package com.melrafen.consumer.constants;

public class AuthConstants {
    public static final String ABOUT_ME = "about_me";
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * Holds the whole header line, name and colon included; BEARER_PREFIX is only the value part,
     * for code that sets the header by name.
     */
    public static final String ACCESS_TOKEN_PREFIX = "Authorization: Bearer ";
    public static final String ACCOUNT = "Qyk";
    public static final String ACCOUNT_TYPE = "com.melrafen.consumer";
    public static final String AUTHORIZATION = "Authorization";
    public static final String AUTH_CODE = "code";
    public static final String BEARER_PREFIX = "Bearer ";
    public static final String CLIENT_ID = "client_id";
    public static final String CLIENT_ID_VALUE = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "client_secret";
    public static final String CLIENT_SECRET_VALUE = "YOUR_CLIENT_SECRET";
    public static final String GRANT_TYPE = "grant_type";
    public static final String GRANT_TYPE_FACEBOOK = "facebook_token";
    public static final String GRANT_TYPE_MOBILE_OTP = "mobile_otp";
    public static final String GRANT_TYPE_PASSWORD = "password";
    public static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    public static final String NAME = "name";
    public static final String PASSWORD = "password";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String USERNAME = "username";
}
