/*
 * Formats timestamps for lists and keys: dayKey buckets by calendar day in the device time zone,
 * groupTitle names today and yesterday, and ageText describes a baby's age from the birth date.
 */
package com.gallevia.babyschedule.util

import com.gallevia.babyschedule.BabyScheduleApp
import com.gallevia.babyschedule.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    const val DAY_MS = 86_400_000L

    fun dayKey(millis: Long): String = format("yyyy-MM-dd", millis)

    fun dateText(millis: Long): String = dayKey(millis)

    fun dateTimeText(millis: Long): String = format("yyyy-MM-dd HH:mm", millis)

    fun groupTitle(millis: Long): String {
        val now = System.currentTimeMillis()
        val context = BabyScheduleApp.appContext
        return when (dayKey(millis)) {
            dayKey(now) -> context.getString(R.string.records_group_today)
            dayKey(now - DAY_MS) -> context.getString(R.string.records_group_yesterday)
            else -> format("M月d日 EEEE", millis)
        }
    }

    /** Whole calendar months from birth to now; a month counts once its day of month is reached. */
    fun ageMonths(birthMillis: Long, now: Long = System.currentTimeMillis()): Int {
        val birth = Calendar.getInstance().apply { timeInMillis = birthMillis }
        val today = Calendar.getInstance().apply { timeInMillis = now }
        var months = (today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12 +
            today.get(Calendar.MONTH) - birth.get(Calendar.MONTH)
        if (today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) months--
        return months.coerceAtLeast(0)
    }

    /** Calendar days from birth to now, counting the birth day as day 0. */
    fun ageDays(birthMillis: Long, now: Long = System.currentTimeMillis()): Int {
        val start = dayStart(birthMillis)
        return ((dayStart(now) - start + DAY_MS / 2) / DAY_MS).toInt().coerceAtLeast(0)
    }

    fun ageText(birthMillis: Long, now: Long = System.currentTimeMillis()): String {
        val months = ageMonths(birthMillis, now)
        return when {
            months >= 12 -> if (months % 12 == 0) "${months / 12}岁" else "${months / 12}岁${months % 12}个月"
            months > 0 -> "${months}个月"
            else -> "${ageDays(birthMillis, now)}天"
        }
    }

    fun dayStart(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun format(pattern: String, millis: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))
}
