/*
 * A stateless singleton helper that computes a Date offset by whole hours from now.
 */
package com.norrivan.domain.service

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

object DateService {
    /**
     * The moment the given number of hours from now, counted on a UTC calendar.
     */
    fun addHoursFromNowUTC(hours: Int): Date {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Negative hours go back in time; for example, -2 gives the moment two hours ago.
        calendar.add(Calendar.HOUR_OF_DAY, hours)
        return calendar.time
    }
}
