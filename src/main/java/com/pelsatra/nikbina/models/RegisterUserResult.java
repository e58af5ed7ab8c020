/*
 * Reply to the register request. The register screen only reads id, and only on a 200 reply,
 * where it shows the text as a toast; a 201 reply is followed by a login instead.
 */
package com.pelsatra.nikbina.models;

public class RegisterUserResult {
    private String id;

    public String getId() {
        return id;
    }
}
