/*
 * The user's charity setting: type "1" gives a percentage of earnings, type "2" a fixed price.
 * The same object is read from the server, changed on the charity screen and posted back. Every
 * value is text, as typed into the edit boxes.
 */
package com.pelsatra.nikbina.models;

public class Charity {
    private String type;
    private String percent;
    private String price;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
