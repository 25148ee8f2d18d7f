package com.melrafen.consumer.retrofit.requests;

/**
 * The sign-up body.
 * JSON keys: name, mobile, email, password.
 */
public class UserRequest {

    private final String name;
    private final String mobile;
    private final String email;
    private final String password;

    public UserRequest(String name, String mobile, String email, String password) {
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.password = password;
    }
}
