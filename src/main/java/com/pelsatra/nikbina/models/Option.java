/*
 * Texts and images for the three intro slides, fetched on first launch. The splash screen passes
 * the first Option to the intro screen as an intent extra, so it is Parcelable: writeToParcel and
 * the Parcel constructor handle the same nine strings in the same order.
 */
package com.pelsatra.nikbina.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Option implements Parcelable {
    private String title1;
    private String desc1;
    private String img1;
    private String title2;
    private String desc2;
    private String img2;
    private String title3;
    private String desc3;
    private String img3;

    protected Option(Parcel in) {
        title1 = in.readString();
        desc1 = in.readString();
        img1 = in.readString();
        title2 = in.readString();
        desc2 = in.readString();
        img2 = in.readString();
        title3 = in.readString();
        desc3 = in.readString();
        img3 = in.readString();
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title1);
        dest.writeString(desc1);
        dest.writeString(img1);
        dest.writeString(title2);
        dest.writeString(desc2);
        dest.writeString(img2);
        dest.writeString(title3);
        dest.writeString(desc3);
        dest.writeString(img3);
    }

    public String getTitle1() {
        return title1;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getImg1() {
        return img1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getImg2() {
        return img2;
    }

    public String getTitle3() {
        return title3;
    }

    public String getDesc3() {
        return desc3;
    }

    public String getImg3() {
        return img3;
    }
}
