/*
 * Reply to a successful login. Both tokens are stored in preferences; the access token is later
 * sent as "Bearer <token>" in the Authorization header.
 */
package com.pelsatra.nikbina.models;

public class LoginUserResult {
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
