/*
 * Every property reads DateFormatSymbols for the default locale afresh, so a locale change shows
 * on the next read.
 */
package dranotia

import java.text.DateFormatSymbols
import java.util.Locale

/**
 * Month and weekday names in the current locale for the widget renderers. Weekday arrays start
 * with Sunday (index = Calendar.DAY_OF_WEEK - 1); month arrays start with January.
 */
object LocaleStrings {
    private val symbols get() = DateFormatSymbols.getInstance(Locale.getDefault())

    /**
     * copyOf(12) drops the thirteenth month slot that DateFormatSymbols includes, and any null
     * name becomes empty.
     */
    val monthNames: Array<String> get() = symbols.months.copyOf(12).map { it ?: "" }.toTypedArray()
    val shortMonthNames: Array<String> get() = symbols.shortMonths.copyOf(12).map { it ?: "" }.toTypedArray()
    /**
     * shortWeekdays leaves index 0 empty, so indices 1 to 7 give Sunday to Saturday.
     */
    val weekdayShortNames: Array<String> get() = symbols.shortWeekdays.copyOfRange(1, 8)
    val longWeekdayNames: Array<String> get() = symbols.weekdays.copyOfRange(1, 8)

    /** Fixed weekday names, Sunday first, for the calendar view's own week row. */
    object WeekdayNameProvider {
        val chineseNames = arrayOf("日", "一", "二", "三", "四", "五", "六")
        val englishNames = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
    }
}
