package app.calendar.widget

import android.content.Context
import dranotia.LocaleStrings

class WeekdayLabelSet(context: Context, tag: String) : CalendarGridWidget3(context, tag) {
    private val dayNames = LocaleStrings.instance.weekdayNames
    private val headerNames = LocaleStrings.instance.headerNames
    private val labelNames = LocaleStrings.instance.labelNames

    /**
     * Short names come from weekdayNames and full names from labelNames, both fixed at
     * construction.
     */
    override fun getWeekdayShortNames(): Array<String> {
        return dayNames
    }

    override fun getWeekdayNames(): Array<String> {
        return labelNames
    }
}
