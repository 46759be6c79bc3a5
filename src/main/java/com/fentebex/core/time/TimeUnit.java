package com.fentebex.core.time;

/**
 * Units of time that convert a count of themselves to milliseconds.
 */
public enum TimeUnit {
    DAYS(24L * 60 * 60 * 1000);

    private long millis;

    TimeUnit(long millis) {
        this.millis = millis;
    }

    /**
     * For example DAYS.toMillis(7) is 604,800,000.
     */
    public long toMillis(long count) {
        return count * millis;
    }
}
