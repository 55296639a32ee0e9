/*
 * A DigitalClockWidget2 variant with its own layout, the medium widget width and height, and a
 * date that begins with the short weekday.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil as TimeUtils

class TagWidget14(context: Context, tag: String) : DigitalClockWidget2(context, tag) {
    override fun getDateText(): String {
        val now = TimeUtils.nowTime()
        // Short weekday, a dot, then month name and day without zero padding, so day 5 stays "5".
        return "${now.weekdayShortName}. ${now.monthName} ${now.monthDay}"
    }

    override val width: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.medium_widget_width)

    override val layoutId: Int
        get() = R.layout.tagWidget14
    override val height: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.medium_widget_height)
}
