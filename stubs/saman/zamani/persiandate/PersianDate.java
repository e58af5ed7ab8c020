/*
 * Stand-in for the persiandate library's PersianDate: only the Gregorian to Persian (Solar
 * Hijri) conversion the app uses. Both calendars are turned into day counts; Persian leap years
 * follow the 33-year cycle, which agrees with the official calendar for present-day dates.
 */
package saman.zamani.persiandate;

public class PersianDate {
    /** Remainders of year mod 33 that mark a 366-day Persian year. */
    private static final int[] LEAP_REMAINDERS = {1, 5, 9, 13, 17, 22, 26, 30};
    /** 1400/1/1 fell on 2021-03-21. */
    private static final int ANCHOR_YEAR = 1400;
    private static final long ANCHOR_DAY = gregorianDayNumber(2021, 3, 21);

    public PersianDate() {
    }

    /**
     * Converts a Gregorian date (month 1-12) to {year, month, day} in the Persian calendar.
     *
     * @throws IllegalArgumentException if the month or day does not exist
     */
    public int[] toJalali(int year, int month, int day) {
        if (month < 1 || month > 12 || day < 1 || day > gregorianMonthLength(year, month)) {
            throw new IllegalArgumentException("Invalid date: " + year + "-" + month + "-" + day);
        }
        long target = gregorianDayNumber(year, month, day);
        int jy = ANCHOR_YEAR + (int) Math.floor((target - ANCHOR_DAY) / 365.2422);
        while (persianYearStart(jy + 1) <= target) {
            jy++;
        }
        while (persianYearStart(jy) > target) {
            jy--;
        }
        int dayOfYear = (int) (target - persianYearStart(jy));
        int jm;
        int jd;
        if (dayOfYear < 186) {
            // The first six months have 31 days each.
            jm = dayOfYear / 31 + 1;
            jd = dayOfYear % 31 + 1;
        } else {
            // The next five have 30 days; the last has 29, or 30 in a leap year.
            dayOfYear -= 186;
            jm = dayOfYear / 30 + 7;
            jd = dayOfYear % 30 + 1;
        }
        return new int[]{jy, jm, jd};
    }

    /** Day number of Farvardin 1 of the given Persian year. */
    private static long persianYearStart(int persianYear) {
        return ANCHOR_DAY + 365L * (persianYear - ANCHOR_YEAR)
                + leapYearsBefore(persianYear) - leapYearsBefore(ANCHOR_YEAR);
    }

    /** Number of leap years among 0 .. year-1 (negative counts work the same way). */
    private static long leapYearsBefore(int year) {
        long cycles = Math.floorDiv(year, 33);
        int rest = Math.floorMod(year, 33);
        long count = cycles * LEAP_REMAINDERS.length;
        for (int r : LEAP_REMAINDERS) {
            if (r < rest) {
                count++;
            }
        }
        return count;
    }

    /** Days since an arbitrary fixed origin, counting years from March so February comes last. */
    private static long gregorianDayNumber(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        int m = month <= 2 ? month + 9 : month - 3; // March = 0 ... February = 11
        int daysBeforeMonth = (153 * m + 2) / 5;
        return 365 * y + Math.floorDiv(y, 4) - Math.floorDiv(y, 100) + Math.floorDiv(y, 400)
                + daysBeforeMonth + day - 1;
    }

    private static int gregorianMonthLength(int year, int month) {
        if (month == 2) {
            boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
            return leap ? 29 : 28;
        }
        return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
    }
}
