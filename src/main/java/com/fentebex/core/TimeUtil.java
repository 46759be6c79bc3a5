package com.fentebex.core;

import java.util.Calendar;

/**
 * Date helpers.
 */
public class TimeUtil {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Whole calendar days from the given time to today: 0 for any time today, 1 for yesterday.
     * A time after today gives a negative value.
     */
    public static long getDayDelta(long time) {
        // Rounded, so a day of 23 or 25 hours at a daylight saving change still counts as one.
        return Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(time)) / (double) DAY);
    }

    /**
     * Midnight at the start of the given time's day.
     */
    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
