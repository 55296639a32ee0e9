/*
 * Gives the inherited CalendarGridWidget3 short weekday names as weekdayShortNames and long
 * weekday names as weekdayNames, each captured once at construction.
 */
package app.calendar.widget

import android.content.Context
import dranotia.LocaleStrings

class WeekdayLabelSet(context: Context, tag: String) : CalendarGridWidget3(context, tag) {
    private val dayNames = LocaleStrings.weekdayShortNames
    private val headerNames = LocaleStrings.monthNames
    private val labelNames = LocaleStrings.longWeekdayNames

    override val weekdayShortNames: Array<String> get() {
        return dayNames
    }

    override val weekdayNames: Array<String> get() {
        return labelNames
    }
}
