/*
 * Static helpers convert between dp and pixels using the system display density, format numeric
 * strings with US thousands separators, and turn a "YYYY-MM-DD ..." Gregorian date string into its
 * Jalali form through JalaliCalendar.
 */
package com.pelsatra.nikbina.utils;

import android.content.res.Resources;
import android.util.Log;

import java.text.NumberFormat;
import java.util.Locale;

public class Constant {
    public static final String BASE_URL = "https://api.example/proc/api/";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER = "user";
    public static final String KEY_USER_DATA = "user_data";
    public static final String KEY_REFRESH_TOKEN = "refreshtoken";
    public static final String videos = "videosrrr";
    public static final String video = "video";
    public static final String position = "position";
    private static final String TAG = "Constant";

    /**
     * The result is truncated toward zero by the int cast, so 10 dp at density 2.0 gives 20 px,
     * and 3 dp at density 1.5 gives 4 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * For example, "1234567.5" becomes "1,234,567.5". Any unparsable or null input is logged and
     * yields "0".
     */
    public static String CommaPrice(String price) {
        try {
            return NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(price));
        } catch (Exception e) {
            Log.e(TAG, "CommaPrice: ",e );
            return "0";
        }
    }

    public static String getDate(String MiladyDate) {
        // Only the part before the first space is read. It must hold exactly year-month-day
        // separated by hyphens, or parseInt or the array index will throw.
        String[] date = MiladyDate.split(" ")[0].split("-");
        JalaliCalendar.YearMonthDate jalaliDate = JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2])));
        return jalaliDate.toString();
    }
}
