/*
 * Converts a solar Date into a Chinese lunar year, month and day and names them in Chinese for
 * calendar cells. of counts whole days from the base day, subtracts whole lunar years and then
 * months, leap month included, using the per-year lengths packed in LUNAR_INFO, and what is left
 * is the day. The private helpers unpack those lengths, while dayName and MONTH_NAMES turn the
 * numbers into text. fromDate, fromSolarDate and toLunar are other names for of.
 */
package app.image

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * A second name for the same type.
 */
typealias LunarDate = LunarCalendar

/**
 * A date of the Chinese lunar calendar (1900-2100), worked out from a solar date with the usual
 * table of month lengths and leap months.
 */
class LunarCalendar(val year: Int, val monthNumber: Int, val dayNumber: Int, val isLeapMonth: Boolean) {

    /** Month number, 1..12. */
    val month: Int get() = monthNumber

    /** Month name: "正", "二" ... "冬", "腊". */
    val monthChinese: String get() = (if (isLeapMonth) "闰" else "") + MONTH_NAMES[monthNumber - 1]

    /** Day name: "初一" ... "三十". */
    val day: String get() = dayName(dayNumber)

    /** The text of a calendar cell: the month name on the 1st, the day name otherwise. */
    val dayText: String get() = if (dayNumber == 1) monthChinese + "月" else day

    fun year(): Int = year
    fun month(): Int = month
    fun day(): String = day

    companion object {
        private val MONTH_NAMES = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        private val DAY_TENS = arrayOf("初", "十", "廿", "三")
        private val DAY_UNITS = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

        /** Per year from 1900: bits 4..15 month lengths (1 = 30 days), low 4 bits the leap month, bit 16 the leap month's length. */
        private val LUNAR_INFO = intArrayOf(
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
        )

        private fun leapMonth(y: Int) = LUNAR_INFO[y - 1900] and 0xf
        private fun leapDays(y: Int) = if (leapMonth(y) == 0) 0 else if (LUNAR_INFO[y - 1900] and 0x10000 != 0) 30 else 29
        /**
         * Month m reads bit 16 - m, so month 1 tests 0x8000 and month 12 tests 0x10; a set bit
         * means 30 days.
         */
        private fun monthDays(y: Int, m: Int) = if (LUNAR_INFO[y - 1900] and (0x10000 shr m) != 0) 30 else 29
        /**
         * Twelve regular months plus the leap month when the year has one.
         */
        private fun yearDays(y: Int): Int = (1..12).sumOf { monthDays(y, it) } + leapDays(y)

        /**
         * Joins a tens prefix and a units digit, so day 21 gives DAY_TENS[2] + DAY_UNITS[0]; 10
         * and 20 are special because the rule would give 十十 and 廿十. Expects 1..30.
         */
        fun dayName(day: Int): String = when (day) {
            10 -> "初十"
            20 -> "二十"
            30 -> "三十"
            else -> DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10]
        }

        /** The lunar date of the (local) solar [date]. */
        fun of(date: Date): LunarCalendar {
            // The date's local year, month and day are rebuilt as UTC midnight so the difference
            // from BASE_MILLIS is an exact multiple of a day, unaffected by time zone or daylight
            // saving.
            val local = Calendar.getInstance().apply { time = date }
            val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                clear()
                set(local[Calendar.YEAR], local[Calendar.MONTH], local[Calendar.DAY_OF_MONTH])
            }
            // Day 0 is 1900-01-31, the first day of lunar year 1900.
            var offset = ((utc.timeInMillis - BASE_MILLIS) / 86_400_000L).toInt()
            // Takes whole lunar years off the day count; stopping at 2100 keeps y - 1900 inside
            // the table's 201 entries.
            var year = 1900
            while (year < 2100 && offset >= yearDays(year)) {
                offset -= yearDays(year)
                year++
            }
            // A leapMonth of 0 means no leap month, and since month starts at 1 it never matches.
            val leap = leapMonth(year)
            var month = 1
            var isLeap = false
            while (true) {
                val days = if (isLeap) leapDays(year) else monthDays(year, month)
                if (offset < days) break
                offset -= days
                // After the regular month equal to leap comes its leap month, then the next
                // regular month: with leap 4 the order is 1, 2, 3, 4, leap 4, 5.
                if (!isLeap && month == leap) {
                    isLeap = true
                } else {
                    isLeap = false
                    month++
                }
            }
            // offset is now a 0-based day within the month, so adding 1 gives the day number.
            return LunarCalendar(year, month, offset + 1, isLeap)
        }

        fun fromDate(date: Date) = of(date)
        fun fromSolarDate(date: Date) = of(date)
        fun toLunar(date: Date) = of(date)

        /**
         * UTC midnight of the base day, the zero point of the day count in of.
         */
        private val BASE_MILLIS = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(1900, Calendar.JANUARY, 31)
        }.timeInMillis
    }
}
