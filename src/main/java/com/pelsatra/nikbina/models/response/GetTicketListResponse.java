/*
 * One support ticket in the ticket list. The list shows subject, state and priority as text, and
 * a tap opens the ticket's chat by its _id.
 */
package com.pelsatra.nikbina.models.response;

public class GetTicketListResponse {
    private String _id;
    private String subject;
    private String state;
    private String priority;

    public String get_id() {
        return _id;
    }

    public String getSubject() {
        return subject;
    }

    public String getState() {
        return state;
    }

    public String getPriority() {
        return priority;
    }
}
