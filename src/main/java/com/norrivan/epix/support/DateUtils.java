/*
 * Static helpers for UTC dates: the current instant, an instant a number of days from now found by
 * calendar arithmetic, and whole-unit differences computed from the raw gap in milliseconds.
 */
package com.norrivan.epix.support;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date arithmetic in UTC. The *Between methods give whole units from the second date to the
 * first, truncated toward zero (negative when the first date is earlier).
 */
public final class DateUtils {

    private static final long MINUTE_MILLIS = 60L * 1000L;
    private static final long HOUR_MILLIS = 60L * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24L * HOUR_MILLIS;

    public static Date currentDateUTC() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    }

    public static Date addDaysFromNowUTC(int days) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Calendar arithmetic in UTC, so each day added is 24 hours; a negative count goes back in
        // time.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static int daysBetween(Date date1, Date date2) {
        // Integer division truncates toward zero: 47 hours apart gives 1 day, and -47 hours gives
        // -1. Casting to int loses nothing for realistic gaps in days or hours.
        return (int) ((date1.getTime() - date2.getTime()) / DAY_MILLIS);
    }

    public static int hoursBetween(Date date1, Date date2) {
        return (int) ((date1.getTime() - date2.getTime()) / HOUR_MILLIS);
    }

    public static int minutesBetween(Date date1, Date date2) {
        return (int) ((date1.getTime() - date2.getTime()) / MINUTE_MILLIS);
    }
}
