/*
 * Models one message of a ticket conversation as parsed by Gson, including a nested SenderResponse
 * for its author. It is Parcelable, so message objects can be passed through a Parcel.
 * writeToParcel and the Parcel constructor both handle six strings, then one byte for fromUser,
 * then the nested sender. Both methods must keep that order, or every later field is read from the
 * wrong bytes.
 */
package com.pelsatra.nikbina.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessagesResponse implements Parcelable {
    @SerializedName("_id")
    private String _id;

    @SerializedName("message")
    private String message;

    @SerializedName("updated_at")
    private String updated_at;

    @SerializedName("ticket_v2_id")
    private String ticket_v2_id;

    @SerializedName("created_at")
    private String created_at;

    @SerializedName("sender_messages")
    private String sender_messages;

    /**
     * Taken from a JSON true/false; Gson leaves it false when the key is absent.
     */
    @SerializedName("fromUser")
    private boolean fromUser;

    /**
     * Nested object that Gson parses into a SenderResponse; it stays null if the JSON omits the
     * key.
     */
    @SerializedName("sender")
    private SenderResponse sender;

    protected MessagesResponse(Parcel in) {
        _id = in.readString();
        message = in.readString();
        updated_at = in.readString();
        ticket_v2_id = in.readString();
        created_at = in.readString();
        sender_messages = in.readString();
        // The flag travels as one byte: true is written as 1 and read back as 1 != 0, giving true.
        // Any nonzero byte counts as true, and 0 gives false.
        fromUser = in.readByte() != 0;
        // The class loader lets Android resolve SenderResponse when rebuilding it. A null sender
        // is written as a null marker and reads back as null.
        sender = in.readParcelable(SenderResponse.class.getClassLoader());
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public String getTicket_v2_id() {
        return ticket_v2_id;
    }

    public void setTicket_v2_id(String ticket_v2_id) {
        this.ticket_v2_id = ticket_v2_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getSender_messages() {
        return sender_messages;
    }

    public void setSender_messages(String sender_messages) {
        this.sender_messages = sender_messages;
    }

    public boolean getFromUser() {
        return fromUser;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public SenderResponse getSender() {
        return sender;
    }

    public void setSender(SenderResponse sender) {
        this.sender = sender;
    }

    /**
     * Returns the shared CREATOR instance declared below. Declaring the field later is fine,
     * because static initialization finishes before any call to this method.
     */
    public static Creator<MessagesResponse> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<MessagesResponse> CREATOR = new Creator<MessagesResponse>() {
        @Override
        public MessagesResponse createFromParcel(Parcel in) {
            return new MessagesResponse(in);
        }

        @Override
        public MessagesResponse[] newArray(int size) {
            return new MessagesResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(message);
        dest.writeString(updated_at);
        dest.writeString(ticket_v2_id);
        dest.writeString(created_at);
        dest.writeString(sender_messages);
        dest.writeByte((byte) (fromUser ? 1 : 0));
        dest.writeParcelable(sender, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
