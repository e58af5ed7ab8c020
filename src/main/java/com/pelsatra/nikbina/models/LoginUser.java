/*
 * Body of the login request, {"username": ..., "password": ...}. The same object is also stored
 * as JSON under the "user" preference so the app can log in again with the saved credentials.
 */
package com.pelsatra.nikbina.models;

public class LoginUser {
    private String username;
    private String password;

    public LoginUser(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
