/*
 * Converts between date text and epoch milliseconds or a Calendar, using SimpleDateFormat with the
 * given pattern and the default locale and time zone. Parse failures are printed and replaced by a
 * fallback value.
 */
package com.evsavo.monitor_app_bluetooth.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object Util {
    fun timeToTimeStamp(string: String, pattern: String): Long {
        val date: Date
        try {
            val sdf = SimpleDateFormat(pattern)
            date = sdf.parse(string)
            return date.time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 0 is returned when the text does not match the pattern.
        return 0
    }

    // 日期转字符串
    fun timeStampToString(time: Long, pattern: String): String {
        val sdf = SimpleDateFormat(pattern)
        val date = Date(time)
        return sdf.format(date)
    }

    fun timeToDate(string: String, pattern: String): Calendar {
        val calendar: Calendar
        val date: Date
        calendar = Calendar.getInstance()
        try {
            val sdf = SimpleDateFormat(pattern)
            date = sdf.parse(string)
            calendar.time = date
            return calendar
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // On a parse failure the Calendar still holds the current time set by getInstance.
        return calendar
    }
}
