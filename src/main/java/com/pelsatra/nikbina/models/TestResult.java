/*
 * Reply to the quiz answers. The current screen decides by status code alone; the older copy of
 * the screen read message instead, "1" for all answers right and "0" otherwise.
 */
package com.pelsatra.nikbina.models;

public class TestResult {
    private String message;

    public String getMessage() {
        return message;
    }
}
