/*
 * Gives the calendar grid its weekday and month label arrays, taken from LocaleStrings once at
 * construction and handed out unchanged by each getter call.
 */
package app.calendar.widget

import android.content.Context
import dranotia.LocaleStrings

/**
 * 基础日历组件
 *
 * 使用 [LocaleStrings] 获取周/月名称数组。
 */
open class BaseCalendarWidget(context: Context, tag: String) : CalendarGridWidget(context, tag) {
    private val weekdayLabels = LocaleStrings.weekdayShortNames
    private val monthLabels = LocaleStrings.monthNames

    override val weekdayNames: Array<String> get() = weekdayLabels
    override val monthNames: Array<String> get() = monthLabels
}
