/*
 * The signed-in user as the server describes it. Screens cache the whole object as JSON under the
 * "user_data" preference and read it back with Gson, so every field here survives that round
 * trip. The nested Viewer holds the user's balance and score figures; it is null when the JSON
 * has no "viewer" object.
 */
package com.pelsatra.nikbina.models;

public class User {
    private String username;
    private String fName;
    private String lName;
    private String email;
    private String phone;
    private String avatar;

    /**
     * Role code; 6 is the role for which the app hides prices, balances and the charity screen.
     */
    private int role;

    /**
     * State of the uploaded identity documents: 1 received, 2 accepted, 3 denied (with
     * reasonVerifyImages), anything else means nothing has been uploaded yet.
     */
    private int stateVerifyImages;
    private String reasonVerifyImages;

    private Viewer viewer;

    public String getUsername() {
        return username;
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRole() {
        return role;
    }

    public int getStateVerifyImages() {
        return stateVerifyImages;
    }

    public String getReasonVerifyImages() {
        return reasonVerifyImages;
    }

    public Viewer getViewer() {
        return viewer;
    }

    /**
     * The user's wallet and score figures. price is the withdrawable balance, compared with the
     * amount typed on the withdrawal screen, so it is a whole number; the other figures are only
     * displayed.
     */
    public static class Viewer {
        private int point;
        private int price;
        private int daily_video;
        private int daily_price;
        private int daily_point;

        public int getPoint() {
            return point;
        }

        public int getPrice() {
            return price;
        }

        public int getDaily_video() {
            return daily_video;
        }

        public int getDaily_price() {
            return daily_price;
        }

        public int getDaily_point() {
            return daily_point;
        }
    }
}
