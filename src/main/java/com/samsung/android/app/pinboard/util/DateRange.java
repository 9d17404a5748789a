/*
 * Captures today's date once, at construction, and turns it into epoch-millisecond boundaries: the
 * start and end of that day, and the start of the same day one week, one month, six months and one
 * year earlier. Each value comes from a fresh default-zone Calendar and is cut down to a whole
 * second.
 */
package com.samsung.android.app.pinboard.util;

import java.util.Calendar;

public class DateRange {

    private int year = 0;
    private int month = 0;
    private int day = 0;

    public DateRange() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
    }

    public long roundToSecond(Long ms) {
        // Floors to a multiple of 1000 ms, e.g. 1700000123456 becomes 1700000123000. Calendar.set
        // leaves the MILLISECOND field from getInstance untouched, so this step clears it.
        return (long) (Math.floor((double) ms / 1000.0) * 1000.0);
    }

    public long startOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 0, 0, 0);
        return roundToSecond(cal.getTimeInMillis());
    }

    public long endOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 23, 59, 59);
        return roundToSecond(cal.getTimeInMillis());
    }

    public long startOfOneWeekAgo() {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 0, 0, 0);
        cal.add(Calendar.WEEK_OF_YEAR, -1);
        return roundToSecond(cal.getTimeInMillis());
    }

    public long startOfPreviousMonth() {
        Calendar cal = Calendar.getInstance();
        // Lenient Calendar wraps month -1 to December of the year before. A day past the end of
        // the target month rolls forward, e.g. March 31 minus one month gives March 3 in a
        // non-leap year.
        cal.set(year, month - 1, day, 0, 0, 0);
        return roundToSecond(cal.getTimeInMillis());
    }

    public long startOfSixMonthsAgo() {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 6, day, 0, 0, 0);
        return roundToSecond(cal.getTimeInMillis());
    }

    public long startOfPreviousYear() {
        Calendar cal = Calendar.getInstance();
        cal.set(year - 1, month, day, 0, 0, 0);
        return roundToSecond(cal.getTimeInMillis());
    }
}
