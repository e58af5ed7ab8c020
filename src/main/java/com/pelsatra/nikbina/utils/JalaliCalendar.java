package com.pelsatra.nikbina.utils;

import saman.zamani.persiandate.PersianDate;

public class JalaliCalendar {

    /**
     * Converts a Gregorian date to the Solar Hijri (Persian) calendar with PersianDate, as the
     * fragments do. Months are 1-based on both sides: 2021/3/21 gives 1400/1/1.
     */
    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int[] jalali = new PersianDate().toJalali(gregorian.year, gregorian.month, gregorian.day);
        return new YearMonthDate(jalali[0], jalali[1], jalali[2]);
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
