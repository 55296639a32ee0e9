/*
 * Pairs the sized calendar layout with weekday and month labels from LocaleStrings. The labels are
 * read once when the widget is built, and every getter returns those same arrays.
 */
package app.calendar.widget

import android.content.Context
import dranotia.LocaleStrings

/**
 * 本地化日历组件
 *
 * 基于 [CalendarSizedWidget]，使用 [LocaleStrings] 获取周/月名称数组。
 */
class LocalizedCalendarWidget(context: Context, tag: String) : CalendarSizedWidget(context, tag) {

    private val weekdayLabels = LocaleStrings.weekdayShortNames
    private val monthLabels = LocaleStrings.monthNames

    override val weekdayNames: Array<String> get() = weekdayLabels

    override val monthNames: Array<String> get() = monthLabels
}
