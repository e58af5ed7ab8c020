/*
 * A withdrawal request. The withdrawal screen posts one with price, shaba and cardNumber set, and
 * the list shows the ones the server returns. price is text, formatted with Constant.CommaPrice;
 * state is 0 pending (the only state that can be aborted), 1 paid, 2 cancelled. updated_at is
 * "yyyy-MM-dd HH:mm:ss", converted to a Jalali date for display.
 */
package com.pelsatra.nikbina.models;

public class Transaction {
    private String _id;
    private int record_id;
    private String price;
    private String shaba;
    private String cardNumber;
    private int state;
    private String updated_at;

    public String get_id() {
        return _id;
    }

    public int getRecord_id() {
        return record_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShaba() {
        return shaba;
    }

    public void setShaba(String shaba) {
        this.shaba = shaba;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getState() {
        return state;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
