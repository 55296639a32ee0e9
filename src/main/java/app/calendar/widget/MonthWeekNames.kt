/*
 * Supplies short weekday names and full month names to the inherited CalendarHeaderWidget, each
 * read once at construction.
 */
package app.calendar.widget

import android.content.Context
import dranotia.LocaleStrings

class MonthWeekNames(context: Context, tag: String) : CalendarHeaderWidget(context, tag) {

    private val weekdays = LocaleStrings.weekdayShortNames
    private val months = LocaleStrings.monthNames

    override val weekdayNames: Array<String> get() = weekdays

    override val monthNames: Array<String> get() = months
}
