/*
 * Author of a ticket message, nested in MessagesResponse under "sender". No screen reads it; it
 * exists so MessagesResponse can carry it through a Parcel with writeParcelable and
 * readParcelable. writeToParcel and the Parcel constructor handle the same three strings in the
 * same order.
 */
package com.pelsatra.nikbina.models.response;

import android.os.Parcel;
import android.os.Parcelable;

public class SenderResponse implements Parcelable {
    private String _id;
    private String fName;
    private String lName;

    protected SenderResponse(Parcel in) {
        _id = in.readString();
        fName = in.readString();
        lName = in.readString();
    }

    public static final Creator<SenderResponse> CREATOR = new Creator<SenderResponse>() {
        @Override
        public SenderResponse createFromParcel(Parcel in) {
            return new SenderResponse(in);
        }

        @Override
        public SenderResponse[] newArray(int size) {
            return new SenderResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(fName);
        dest.writeString(lName);
    }

}
