/*
 * Represents one chat row: its text, direction, time and a viewType number. A row is either built
 * directly through the public constructor or parsed by Gson, and it is Parcelable so it can pass
 * between components. Its Parcel layout is three strings followed by one int, and they are read
 * back in the same order.
 */
package com.pelsatra.nikbina.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TicketChatResponse implements Parcelable {
    @SerializedName("message")
    private String message;

    @SerializedName("direction")
    private String direction;

    @SerializedName("time")
    private String time;

    /**
     * An int taken straight from the JSON or from the constructor; it is 0 when Gson finds no
     * viewType key.
     */
    @SerializedName("viewType")
    private int viewType;

    /**
     * Sets every field from the arguments as given, with no checks; null strings are kept as null.
     */
    public TicketChatResponse(String message, String direction, String time, int viewType) {
        this.message = message;
        this.direction = direction;
        this.time = time;
        this.viewType = viewType;
    }

    protected TicketChatResponse(Parcel in) {
        message = in.readString();
        direction = in.readString();
        time = in.readString();
        // readInt must come last because writeToParcel writes the int after the three strings.
        // Reading it earlier would consume a string's bytes.
        viewType = in.readInt();
    }

    public static final Creator<TicketChatResponse> CREATOR = new Creator<TicketChatResponse>() {
        @Override
        public TicketChatResponse createFromParcel(Parcel in) {
            return new TicketChatResponse(in);
        }

        @Override
        public TicketChatResponse[] newArray(int size) {
            return new TicketChatResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(direction);
        dest.writeString(time);
        dest.writeInt(viewType);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
