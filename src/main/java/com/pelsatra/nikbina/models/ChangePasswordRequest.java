/*
 * Body of the password change request. The field names follow the Laravel convention for a
 * confirmed password: {"email": ..., "password": ..., "password_confirmation": ...}.
 */
package com.pelsatra.nikbina.models;

public class ChangePasswordRequest {
    private String email;
    private String password;
    private String password_confirmation;

    public ChangePasswordRequest(String email, String password, String password_confirmation) {
        this.email = email;
        this.password = password;
        this.password_confirmation = password_confirmation;
    }
}
