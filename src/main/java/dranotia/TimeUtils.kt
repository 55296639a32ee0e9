/*
 * Each check builds two Calendars in the default time zone and locale and compares one field
 * together with a year; the other time defaults to now.
 */
package dranotia

import java.util.Calendar

/** Calendar comparisons of two times in the device's time zone. */
object TimeUtils {
    fun isSameDay(time: Long, other: Long = System.currentTimeMillis()): Boolean =
        isSame(time, other, Calendar.DAY_OF_YEAR)

    fun isSameWeek(time: Long, other: Long = System.currentTimeMillis()): Boolean =
        isSame(time, other, Calendar.WEEK_OF_YEAR)

    fun isSameMonth(time: Long, other: Long = System.currentTimeMillis()): Boolean =
        isSame(time, other, Calendar.MONTH)

    fun isSameYear(time: Long, other: Long = System.currentTimeMillis()): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = time }
        val b = Calendar.getInstance().apply { timeInMillis = other }
        // Compares the YEAR field rather than weekYear, so 31 December and the next 1 January are
        // always different years here.
        return a[Calendar.YEAR] == b[Calendar.YEAR]
    }

    /**
     * The year must match too, so the same day of year in two different years is not the same day.
     */
    private fun isSame(time: Long, other: Long, field: Int): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = time }
        val b = Calendar.getInstance().apply { timeInMillis = other }
        // A week can span two calendar years, so weeks compare by the week's own year.
        val yearField = if (field == Calendar.WEEK_OF_YEAR) a.weekYear == b.weekYear else a[Calendar.YEAR] == b[Calendar.YEAR]
        return yearField && a[field] == b[field]
    }

    /**
     * A nested alias whose other time has no default.
     */
    object SameDayChecker {
        fun isSameDay(time: Long, other: Long): Boolean = TimeUtils.isSameDay(time, other)
    }
}
