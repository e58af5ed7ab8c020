/*
 * One row of the notification list. It is built on the device from a report, not read from the
 * server: the date, the time and the message are already formatted for display.
 */
package com.pelsatra.nikbina.models;

public class Notification {
    private String message;
    private String date;
    private String time;
    private boolean seen;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }
}
