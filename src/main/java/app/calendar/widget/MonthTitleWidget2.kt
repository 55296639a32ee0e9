/*
 * Supplies its own layout and, through dayOfMonthText, the current weekday short name in upper
 * case, computed anew on every read.
 */
package app.calendar.widget

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

/**
 * 日历周视图组件
 *
 * 以大写形式显示当日的星期简写。
 */
open class MonthTitleWidget2(context: Context, tag: String) : CalendarHeaderWidget2(context, tag) {

    override val layoutId: Int get() = R.layout.rbn

    override val dayOfMonthText: String get() = CalendarUtil.nowTime().weekdayShortName.toString().uppercase()
}
