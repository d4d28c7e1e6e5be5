/*
 * Holds a daily quiet-hours window in UTC. parse reads HHMM start and end strings into HHMMSS
 * integers. isInQuietHours formats a timestamp the same way and compares it with the window, which
 * may cross midnight.
 */
package com.minevel.aiqua.sdk.notification

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

internal class QuietHours(
    private val startTime: Int,
    private val endTime: Int
) {
    @Suppress("MagicNumber")
    fun isInQuietHours(currentTime: Long): Boolean {
        val date = Date(currentTime)
        val timeFormat: DateFormat = SimpleDateFormat("HHmmss", Locale.ENGLISH)
        timeFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Both bounds are inclusive, so with end 060000 the time 06:00:00 is quiet but 06:00:01 is
        // not; equal bounds cover a single second.
        val utcTime = timeFormat.format(date).toInt()
        return if (startTime > endTime) {
            // e.g. 220000 to 060000 -> 220000 to 235900 or 000000 to 060000
            utcTime >= startTime || utcTime <= endTime
        } else {
            // e.g. 000000 to 060000 -> 000000 to 060000
            utcTime in startTime..endTime
        }
    }

    companion object {
        @JvmStatic
        fun parse(json: JSONObject): QuietHours {
            try {
                val start = parseTime(json.getString("start"))
                val end = parseTime(json.getString("end"))
                return QuietHours(start, end)
            } catch (e: JSONException) {
                // JSON errors, including a missing key, surface as NotificationException.
                throw NotificationException(e)
            }
        }

        @Suppress("MagicNumber")
        private fun parseTime(string: String): Int {
            try {
                if (string.length != 4) {
                    throw NotificationException("Unexpected length: ${string.length}")
                }
                val hour = string.toInt() / 100
                val min = string.toInt() % 100
                if (hour !in 0 until 24) {
                    throw NotificationException("Out of range: hour=$hour")
                }
                if (min !in 0 until 60) {
                    throw NotificationException("Out of range: minute=$min")
                }
                // For example, "2230" gives 22 hours and 30 minutes, stored as 223000; "-100"
                // passes the length check but fails the hour range.
                return hour * 10000 + min * 100
            } catch (e: NumberFormatException) {
                throw NotificationException(e)
            }
        }
    }
}
