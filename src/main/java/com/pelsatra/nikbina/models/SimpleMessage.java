/*
 * A reply, or an error body, that carries only a text message, {"message": "..."}. Callers parse
 * errorBody() into it and show the message in a toast.
 */
package com.pelsatra.nikbina.models;

public class SimpleMessage {
    private String message;

    public String getMessage() {
        return message;
    }
}
