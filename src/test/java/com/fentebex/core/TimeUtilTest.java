/*
 * Checks that TimeUtil.getDayDelta counts calendar-day boundaries crossed back from now, not
 * elapsed 24-hour spans.
 */
package com.fentebex.core;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class TimeUtilTest {
    @Test
    public void countsCalendarDaysNotHours() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 1);
        assertEquals(0, TimeUtil.getDayDelta(time.getTimeInMillis()));
        // Two milliseconds back lands at 23:59:59.999 yesterday, which already counts as 1 day.
        time.add(Calendar.MILLISECOND, -2);
        assertEquals(1, TimeUtil.getDayDelta(time.getTimeInMillis()));
        // Two days earlier again gives 3.
        time.add(Calendar.DAY_OF_YEAR, -2);
        assertEquals(3, TimeUtil.getDayDelta(time.getTimeInMillis()));
    }
}
