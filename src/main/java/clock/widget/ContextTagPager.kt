/*
 * A clock widget variant with its own layout, a weekday name left in its original case and a
 * shorter date. It also has two extra label views that get only the font color.
 */
package clock.widget

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil as TimeUtils

open class ContextTagPager(context: Context, tag: String) : ClockWidgetBase(context, tag) {

    override fun getWeekdayText(): String {
        return TimeUtils.nowTime().weekdayShortName
    }

    override fun getDateText(): String {
        val now = TimeUtils.nowTime()
        // Month name and zero-padded day joined by a dot, with no year; day 7 gives "07".
        return "${now.monthName}.${String.format("%02d", now.monthDay)}"
    }

    override val layoutId: Int
        get() = R.layout.layout_context_tag_pager

    override fun bindTextViews(parent: View, fontColor: Int) {
        // 额外两组文字，只设置文字色
        applyTextStyle(parent.findViewById(R.id.firstLabelTextView), color = fontColor)
        applyTextStyle(parent.findViewById(R.id.secondLabelTextView), color = fontColor)
    }
}
