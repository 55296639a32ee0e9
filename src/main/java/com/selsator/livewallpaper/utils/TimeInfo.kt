/*
 * Wraps an android.text.format.Time and exposes its fields, with the month shifted to 1 through
 * 12. It also gives English and Chinese weekday names and English month abbreviations. Name
 * lookups go through weekDay, where 0 is Sunday, or through month, and values outside the table
 * give "". dayPeriod ignores the wrapped time and needs a context already attached to AppUtils.
 */
package com.selsator.livewallpaper.utils

import android.text.format.Time
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

class TimeInfo(val time: Time) {

    val second: Int
        get() = time.second

    val minute: Int
        get() = time.minute

    val hour: Int
        get() = time.hour

    val monthDay: Int
        get() = time.monthDay

    val weekDay: Int
        get() = time.weekDay

    /**
     * Time.month is zero-based. Adding 1 makes January 1, which is what monthName's table expects.
     */
    val month: Int
        get() = time.month + 1

    val year: Int
        get() = time.year

    val weekdayName: String
        get() {
            // Same numbering as Time.weekDay, where 0 is Sunday and 6 is Saturday.
            return when (weekDay) {
                0 -> "Sunday"
                1 -> "Monday"
                2 -> "Tuesday"
                3 -> "Wednesday"
                4 -> "Thursday"
                5 -> "Friday"
                6 -> "Saturday"
                else -> ""
            }
        }

    val weekdayShortName: String
        get() {
            return when (weekDay) {
                0 -> "Sun"
                1 -> "Mon"
                2 -> "Tue"
                3 -> "Wed"
                4 -> "Thu"
                5 -> "Fri"
                6 -> "Sat"
                else -> ""
            }
        }

    val chineseWeekdayShort: String
        get() {
            return when (weekDay) {
                0 -> "周日"
                1 -> "周一"
                2 -> "周二"
                3 -> "周三"
                4 -> "周四"
                5 -> "周五"
                6 -> "周六"
                else -> ""
            }
        }

    val chineseWeekday: String
        get() {
            return when (weekDay) {
                0 -> "星期日"
                1 -> "星期一"
                2 -> "星期二"
                3 -> "星期三"
                4 -> "星期四"
                5 -> "星期五"
                6 -> "星期六"
                else -> ""
            }
        }

    val monthName: String
        get() {
            return when (month) {
                1 ->"Jan"
                2 ->"Feb"
                3 ->"Mar"
                4 ->"Apr"
                5 ->"May"
                6 ->"Jun"
                7 ->"Jul"
                8 ->"Aug"
                9 ->"Sep"
                10 ->"Oct"
                11 ->"Nov"
                12 ->"Dec"
                else -> ""
            }
        }    // 上午 还是 下午

    val dayPeriod: String
        get() {

            // This reads the current hour from CalendarUtil, not the wrapped time. For example, a
            // TimeInfo holding 15:00 that is read at 9:00 gives the label_am string.
            // AppUtils.getContext throws if no context has been attached.
            val resourceId = if (CalendarUtil.nowTime().hour < 12) {
                R.string.label_am
            } else {
                R.string.label_pm
            }

            return AppUtils.getContext().getString(resourceId)
        }

}
