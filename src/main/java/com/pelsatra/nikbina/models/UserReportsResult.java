/*
 * One credit the user earned by watching a video and passing its quiz. created_at is
 * "yyyy-MM-dd HH:mm:ss"; price and point are whole numbers, summed per day for the chart, where
 * the screen also builds its own instances with the setters.
 */
package com.pelsatra.nikbina.models;

public class UserReportsResult {
    private String created_at;
    private int price;
    private int point;
    private TestBean test;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public TestBean getTest() {
        return test;
    }

    /**
     * The quiz the credit came from, and through it the video whose title the notification shows.
     */
    public static class TestBean {
        private VideoBean video;

        public VideoBean getVideo() {
            return video;
        }

        public static class VideoBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
