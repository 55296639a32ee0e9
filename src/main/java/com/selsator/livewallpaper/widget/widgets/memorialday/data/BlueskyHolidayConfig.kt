/*
 * Describes one holiday parsed by Gson: a name, start and end times in milliseconds, and a holiday
 * flag. holidayTimeStr formats the start and end as month/day labels. The companion object holds
 * the flag values and two countdown helpers that return day counts as strings.
 */
package com.selsator.livewallpaper.widget.widgets.memorialday.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.CalendarUtil as DateTimeUtils

data class BlueskyHolidayConfig(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("startTime")
    val startTime: Long = 0L,
    @SerializedName("endTime")
    val endTime: Long = 0L,
    @SerializedName("holiday")
    val holiday: Int = 0
) : Serializable {
    /**
     * Joins the start and end labels with a hyphen, giving for example "05月01日-05月05日".
     */
    val holidayTimeStr: String
        get() = getTimeStr(startTime) + "-" + getTimeStr(endTime)

    /**
     * Defaults to startTime, but endTime can be passed instead. It relies on the "MM-dd" output
     * splitting into exactly two parts at the hyphen.
     */
    fun getTimeStr(startTime: Long = this.startTime): String {
        val split = DateTimeUtils.formatTime(startTime, "MM-dd").split("-")
        return split[0] + "月" + split[1] + "日"
    }

    companion object {
        /**
         * Values for the holiday field, which defaults to NO_HOLIDAY.
         */
        const val HOLIDAY: Int = 1
        const val NO_HOLIDAY: Int = 0
        private const val WEEK_DAY_MAX = 6

        /**
         * 计算剩余时间
         */
        fun daysUntil(targetDate: Long): String {
            val nowTime = DateTimeUtils.nowMillis()
            val deltaMillis = targetDate - nowTime
            // Targets that are now or already past report "0" rather than a negative count.
            if (deltaMillis <= 0) {
                return "0"
            }
            // Adds one to the days part of the split duration, so a positive gap whose days part
            // is 0 still reports "1".
            return (DateTimeUtils.splitDuration(deltaMillis).days() + 1).toString()
        }

        /**
         * 计算本周剩余的天数
         */
        fun daysLeftInWeek(): String {
            val today = DateTimeUtils.nowTime()

            val dayOfWeek = today.weekDay

            // 计算剩余天数
            val remainingDays = if (dayOfWeek == 0 || dayOfWeek == 6) 0 else WEEK_DAY_MAX - dayOfWeek
            return remainingDays.toString()
        }

    }
}
