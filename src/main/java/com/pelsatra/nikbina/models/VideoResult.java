/*
 * The user's video list. The grid passes the whole result and the tapped video to the detail
 * screen as intent extras, so VideoResult, FilterVideosBean and the video's TestBean are all
 * Parcelable. In each class writeToParcel and the Parcel constructor handle the same fields in the
 * same order; a null list or null test is written as a null marker and reads back as null.
 */
package com.pelsatra.nikbina.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoResult implements Parcelable {
    private List<FilterVideosBean> filter_videos;

    /**
     * Used by the home screen to hold a filtered copy of the list.
     */
    public VideoResult() {
    }

    protected VideoResult(Parcel in) {
        filter_videos = in.createTypedArrayList(FilterVideosBean.CREATOR);
    }

    public static final Creator<VideoResult> CREATOR = new Creator<VideoResult>() {
        @Override
        public VideoResult createFromParcel(Parcel in) {
            return new VideoResult(in);
        }

        @Override
        public VideoResult[] newArray(int size) {
            return new VideoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(filter_videos);
    }

    public List<FilterVideosBean> getFilter_videos() {
        return filter_videos;
    }

    public void setFilter_videos(List<FilterVideosBean> filter_videos) {
        this.filter_videos = filter_videos;
    }

    /**
     * One video. price, point and time (seconds) are whole numbers shown next to their units;
     * category_ids holds the _id of each category the video belongs to; test names the quiz shown
     * after the video.
     */
    public static class FilterVideosBean implements Parcelable {
        private String title;
        private String content;
        private String url;
        private String frontImage;
        private int price;
        private int point;
        private int time;
        private List<String> category_ids;
        private TestBean test;

        protected FilterVideosBean(Parcel in) {
            title = in.readString();
            content = in.readString();
            url = in.readString();
            frontImage = in.readString();
            price = in.readInt();
            point = in.readInt();
            time = in.readInt();
            category_ids = in.createStringArrayList();
            test = in.readParcelable(TestBean.class.getClassLoader());
        }

        public static final Creator<FilterVideosBean> CREATOR = new Creator<FilterVideosBean>() {
            @Override
            public FilterVideosBean createFromParcel(Parcel in) {
                return new FilterVideosBean(in);
            }

            @Override
            public FilterVideosBean[] newArray(int size) {
                return new FilterVideosBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(url);
            dest.writeString(frontImage);
            dest.writeInt(price);
            dest.writeInt(point);
            dest.writeInt(time);
            dest.writeStringList(category_ids);
            dest.writeParcelable(test, flags);
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getFrontImage() {
            return frontImage;
        }

        public int getPrice() {
            return price;
        }

        public int getPoint() {
            return point;
        }

        public int getTime() {
            return time;
        }

        public List<String> getCategory_ids() {
            return category_ids;
        }

        public TestBean getTest() {
            return test;
        }

        /**
         * The quiz attached to a video: its _id and the ids of its questions, both sent back
         * unchanged when the questions are requested.
         */
        public static class TestBean implements Parcelable {
            private String _id;
            private List<String> question_ids;

            protected TestBean(Parcel in) {
                _id = in.readString();
                question_ids = in.createStringArrayList();
            }

            public static final Creator<TestBean> CREATOR = new Creator<TestBean>() {
                @Override
                public TestBean createFromParcel(Parcel in) {
                    return new TestBean(in);
                }

                @Override
                public TestBean[] newArray(int size) {
                    return new TestBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(_id);
                dest.writeStringList(question_ids);
            }

            public String get_id() {
                return _id;
            }

            public List<String> getQuestion_ids() {
                return question_ids;
            }
        }
    }
}
