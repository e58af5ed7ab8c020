/*
 * Body of the forgotten-password request, {"mobile": "..."}; the mobile number is sent as typed.
 */
package com.pelsatra.nikbina.models;

public class ForgetPasswordRequest {
    private String mobile;

    public ForgetPasswordRequest(String mobile) {
        this.mobile = mobile;
    }
}
