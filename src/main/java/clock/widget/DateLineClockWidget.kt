/*
 * Keeps the DateClockWidget rendering but uses its own layout and a date line of month name,
 * zero-padded day and year.
 */
package clock.widget

import android.content.Context
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R

/**
 * 月份 日 年份
 */
class DateLineClockWidget(context: Context, tag: String) :
    DateClockWidget(context, tag) {

    override fun getDateLine(): String {
        val timeInfo = CalendarUtil.nowTime()
        val month = timeInfo.monthName
        // %02d pads single-digit days, so 5 becomes "05".
        val day = String.format("%02d", timeInfo.monthDay )
        val year = timeInfo.year
        // 月份 dd 年份
        return "${month} ${day} ${year}"
    }

    override val layoutId get() = R.layout.layoutId2131558678
}
