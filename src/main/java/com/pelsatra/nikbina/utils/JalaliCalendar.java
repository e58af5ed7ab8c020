package com.pelsatra.nikbina.utils;

public class JalaliCalendar {
    private static final int[] DAYS_BEFORE_GREGORIAN_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /**
     * Converts a Gregorian date to the Solar Hijri (Persian) calendar with the 33-year cycle
     * arithmetic. Months are 1-based on both sides: 2021/3/21 gives 1400/1/1.
     */
    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int gy = gregorian.year;
        int gm = gregorian.month;
        int gd = gregorian.day;

        // Leap days up to this date count the current year only once February is over.
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + DAYS_BEFORE_GREGORIAN_MONTH[gm - 1];

        int jy = -1595 + 33 * (int) (days / 12053);
        days %= 12053;
        jy += 4 * (int) (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (int) ((days - 1) / 365);
            days = (days - 1) % 365;
        }

        int jm, jd;
        if (days < 186) {
            // The first six months have 31 days each.
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new YearMonthDate(jy, jm, jd);
    }

    public static class YearMonthDate {
        private final int year;
        private final int month;
        private final int day;

        public YearMonthDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * "year/month/day" without padding, e.g. "1400/1/1".
         */
        @Override
        public String toString() {
            return year + "/" + month + "/" + day;
        }
    }
}
