/*
 * Holds the server's reply to a new-ticket request as seven strings, filled by Gson from the JSON
 * keys named in each @SerializedName. It is also a Parcelable, so a ticket can be written into a
 * Parcel and rebuilt from one. writeToParcel and the Parcel constructor must handle the same seven
 * strings in the same order. CREATOR is the field Android uses to rebuild an instance from a
 * Parcel.
 */
package com.pelsatra.nikbina.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreatTicketResponse implements Parcelable {
    @SerializedName("subject")
    private String subject;

    @SerializedName("priority")
    private String priority;

    @SerializedName("state")
    private String state;

    /**
     * Each of these string fields stays null when the response JSON lacks its key, because Gson
     * leaves missing fields unset.
     */
    @SerializedName("updated_at")
    private String updated_at;

    @SerializedName("created_at")
    private String created_at;

    @SerializedName("_id")
    private String _id;

    @SerializedName("user_id")
    private String user_id;

    /**
     * Reads the fields back in the exact order writeToParcel wrote them. Swapping two lines here
     * without the matching change there would silently move one value into another field, for
     * example the priority into subject.
     */
    protected CreatTicketResponse(Parcel in) {
        subject = in.readString();
        priority = in.readString();
        state = in.readString();
        updated_at = in.readString();
        created_at = in.readString();
        _id = in.readString();
        user_id = in.readString();
    }

    /**
     * Android finds this factory by the public static field name CREATOR when unmarshalling;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<CreatTicketResponse> CREATOR = new Creator<CreatTicketResponse>() {
        @Override
        public CreatTicketResponse createFromParcel(Parcel in) {
            return new CreatTicketResponse(in);
        }

        @Override
        public CreatTicketResponse[] newArray(int size) {
            return new CreatTicketResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(priority);
        dest.writeString(state);
        dest.writeString(updated_at);
        dest.writeString(created_at);
        dest.writeString(_id);
        dest.writeString(user_id);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public static Creator<CreatTicketResponse> getCREATOR() {
        return CREATOR;
    }
}
