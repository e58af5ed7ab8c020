/*
 * One frequently asked question: a title and the answer text shown when the row is expanded.
 */
package com.pelsatra.nikbina.models.response;

public class QuestionListResponse {
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
