/*
 * Digital clock widget that builds its date line from month name, day and weekday, and its weekday
 * line from the short weekday name.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

open class ClockWidgetDefault(context: Context, tag: String) : DigitalClockWidget2(context, tag) {

    override fun getDateText(): String {
        val timeInfo = CalendarUtil.nowTime()
        return timeInfo.monthName + " " + timeInfo.monthDay + " " + timeInfo.weekdayName
    }

    override fun getWeekdayText(): String {
        val timeInfo = CalendarUtil.nowTime()
        // Each call reads the current time anew, giving e.g. the short name followed by a period.
        return timeInfo.weekdayShortName + "."
    }
    override val layoutId: Int
        get() = R.layout.layoutId2131558553
}
