/*
 * Lets Room store a Date as epoch milliseconds in a Long column and back, with null passing
 * through unchanged.
 */
package com.norrivan.data.databaseEntity

import androidx.room.TypeConverter
import java.util.Date

class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
