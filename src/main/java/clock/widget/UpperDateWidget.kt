/*
 * Overrides ClockWidgetBase's layout, size and date text. The date combines the weekday, month and
 * day from the current calendar time.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

class UpperDateWidget(context: Context, tag: String) : ClockWidgetBase(context, tag) {

    override val layoutId: Int get() {
        return R.layout.layoutId2131558561
    }

    override val widgetHeight: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    override val widgetWidth: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    override fun getDateText(): String {
        val time = CalendarUtil.nowTime()
        // For example, day 5 gives "<WEEKDAY>. <monthName> 5". The day is not zero-padded, and a
        // period follows the uppercased short weekday.
        return "${time.weekdayShortName.uppercase()}. ${time.monthName} ${time.monthDay}"
    }
}
