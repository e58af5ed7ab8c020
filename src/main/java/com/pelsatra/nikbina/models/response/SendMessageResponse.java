/*
 * Holds the server's reply after a message is posted to a ticket, mapped by Gson from the JSON
 * keys. It is carried through a Parcel as seven strings. The Parcel constructor reads those
 * strings in exactly the order writeToParcel writes them. CREATOR is the entry point Android uses
 * to rebuild an instance.
 */
package com.pelsatra.nikbina.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SendMessageResponse implements Parcelable {
    @SerializedName("message")
    private String message;

    @SerializedName("updated_at")
    private String updated_at;

    @SerializedName("created_at")
    private String created_at;

    @SerializedName("_id")
    private String _id;

    @SerializedName("ticket_v2_id")
    private String ticket_v2_id;

    @SerializedName("sender_messages")
    private String sender_messages;

    /**
     * Kept as a String here, whereas MessagesResponse keeps a boolean. Gson's string reading turns
     * a JSON boolean true into the text "true", so a check on this field compares text, e.g.
     * "true".equals(getFromUser()).
     */
    @SerializedName("fromUser")
    private String fromUser;

    /**
     * Each readString consumes the next string written. A null field is written as null and reads
     * back as null, so the later fields stay aligned.
     */
    protected SendMessageResponse(Parcel in) {
        message = in.readString();
        updated_at = in.readString();
        created_at = in.readString();
        _id = in.readString();
        ticket_v2_id = in.readString();
        sender_messages = in.readString();
        fromUser = in.readString();
    }

    /**
     * Android looks this factory up by the exact name CREATOR; newArray gives a null-filled array
     * for reading Parcel arrays.
     */
    public static final Creator<SendMessageResponse> CREATOR = new Creator<SendMessageResponse>() {
        @Override
        public SendMessageResponse createFromParcel(Parcel in) {
            return new SendMessageResponse(in);
        }

        @Override
        public SendMessageResponse[] newArray(int size) {
            return new SendMessageResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(updated_at);
        dest.writeString(created_at);
        dest.writeString(_id);
        dest.writeString(ticket_v2_id);
        dest.writeString(sender_messages);
        dest.writeString(fromUser);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTicket_v2_id() {
        return ticket_v2_id;
    }

    public void setTicket_v2_id(String ticket_v2_id) {
        this.ticket_v2_id = ticket_v2_id;
    }

    public String getSender_messages() {
        return sender_messages;
    }

    public void setSender_messages(String sender_messages) {
        this.sender_messages = sender_messages;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public static Creator<SendMessageResponse> getCREATOR() {
        return CREATOR;
    }
}
