/*
 * One support ticket with its conversation. The chat screen shows subject and priority as text
 * and lists messages in the order given, each as a MessagesResponse.
 */
package com.pelsatra.nikbina.models.response;

import java.util.ArrayList;

public class GetTicketSingleResponse {
    private String subject;
    private String priority;
    private ArrayList<MessagesResponse> messages;

    public String getSubject() {
        return subject;
    }

    public String getPriority() {
        return priority;
    }

    public ArrayList<MessagesResponse> getMessages() {
        return messages;
    }
}
