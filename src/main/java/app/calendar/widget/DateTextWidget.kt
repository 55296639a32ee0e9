/*
 * The month-year pattern and the weekday label are both taken from CalendarUtil.nowTime() when
 * requested, so they follow the current time rather than a value fixed at construction. The
 * weekday view is styled through applyTextStyle with the inherited color and typeface, and is
 * skipped if the layout lacks it.
 */
package app.calendar.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

/**
 * 日历日期组件
 *
 * 在 d362rzic5 中显示当日星期简写。
 * 重写 [getLayoutId] 使用专属布局，重写 [getDatePattern] 返回“月份 年份”文本。
 */
open class DateTextWidget(context: Context, tag: String) : CalendarDateWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.Zpdhfbo9

    override fun getDatePattern(): String {
        val time = CalendarUtil.nowTime()
        return "${time.monthName} ${time.year}"
    }

    override fun bindHollowText(view: View) {
        view.findViewById<TextView>(R.id.d362rzic5)?.let { tv ->
            applyTextStyle(tv, CalendarUtil.nowTime().weekdayShortName, fontColor, fontTypeface)
        }
    }
}
