package dranotia

import java.text.DateFormatSymbols
import java.util.Locale

/**
 * Month and weekday names in the current locale for the widget renderers. Weekday arrays start
 * with Sunday (index = Calendar.DAY_OF_WEEK - 1); month arrays start with January.
 */
object LocaleStrings {
    private val symbols get() = DateFormatSymbols.getInstance(Locale.getDefault())
    private fun full() = symbols.weekdays.copyOfRange(1, 8)
    private fun short() = symbols.shortWeekdays.copyOfRange(1, 8)
    private fun months() = symbols.months.copyOf(12).map { it ?: "" }.toTypedArray()

    @get:JvmName("monthNamesValue") val monthNames: Array<String> get() = months()
    val monthNamesFull: Array<String> get() = months()
    val headerNames: Array<String> get() = months()
    val shortMonthNames: Array<String> get() = symbols.shortMonths.copyOf(12).map { it ?: "" }.toTypedArray()
    @get:JvmName("weekdayNamesValue") val weekdayNames: Array<String> get() = short()
    @get:JvmName("weekdayShortNamesValue") val weekdayShortNames: Array<String> get() = short()
    val shortWeekdayNames: Array<String> get() = short()
    val headerLabels: Array<String> get() = short()
    val titleLabels: Array<String> get() = short()
    val longWeekdayNames: Array<String> get() = full()
    val weekdayShortNamesFull: Array<String> get() = full()
    val labelNames: Array<String> get() = full()
    val dayNamesFull: Array<String> get() = full()
    val fallbackLabels: Array<String> get() = full()

    fun monthNames(): Array<String> = months()
    fun getMonthNames(): Array<String> = months()
    fun monthLabels(): Array<String> = months()
    fun weekdayNames(): Array<String> = short()
    fun getWeekdayNames(): Array<String> = short()
    fun getWeekdayShortNames(): Array<String> = short()
    fun weekdayLabels(): Array<String> = short()
    fun weekdayTitles(): Array<String> = short()
    fun weekLabels(): Array<String> = short()
    fun dayLabels(): Array<String> = short()

    /** The same names, grouped as the calendar tag widgets read them. */
    val current = this
    val categoryNames: Array<String> get() = months()
    val tagNames: Array<String> get() = short()
    val nameProvider = this

    /** Fixed weekday names, Sunday first, for the calendar view's own week row. */
    object WeekdayNameProvider {
        val chineseNames = arrayOf("日", "一", "二", "三", "四", "五", "六")
        val englishNames = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
    }
}
