/*
 * Every result uses the device's default time zone through Calendar and SimpleDateFormat, so the
 * same instant gives other values on a device set to another zone.
 */
package com.valvano.nvr

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Local-time helpers for recordings: epoch milliseconds to midnight, second of the day, hour and clock text.
object LkTimeUtil {

    fun getZeroTimeMill(timeMill: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMill
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    fun getSecondOfDay(timeMill: Long): Int {
        // Example: 10:00:05.250 local time is 36005250 ms after midnight, which divides down to
        // 36005.
        return ((timeMill - getZeroTimeMill(timeMill)) / 1000).toInt()
    }

    fun getHour(timeMill: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMill
        return calendar[Calendar.HOUR_OF_DAY]
    }

    fun formatTime(timeMill: Long): String {
        // Building the formatter on each call keeps calls from different threads apart, since
        // SimpleDateFormat is not thread-safe.
        return SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(timeMill))
    }
}
