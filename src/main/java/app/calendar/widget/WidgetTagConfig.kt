/*
 * Supplies the weekday and month name arrays from LocaleStrings, read once at construction.
 */
package app.calendar.widget

import android.content.Context
import dranotia.LocaleStrings

/**
 * 日历组件提供器
 */
class WidgetTagConfig(context: Context, tag: String) : CalendarSizedWidget(context, tag) {
    /**
     * countries holds the month names, and tagNames holds the short weekday names.
     */
    private val countries = LocaleStrings.monthNames
    private val tagNames = LocaleStrings.weekdayShortNames

    override val weekdayNames : Array<String> get() {
            return tagNames
    }
    override val monthNames : Array<String> get() {
        return countries
    }

}
