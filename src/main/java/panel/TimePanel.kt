/*
 * Shows the current hour, minute and day period in separate text views, plus a short weekday name
 * and a day-and-month date text. The hour format comes from config.dayOfHours through formatTime.
 * Every value is read from the clock at bind time.
 */
package panel


import panel.PanelWidget as BaseTextPanel
import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import dranotia.CalendarUtil

open class TimePanel(
    context: Context,
    tag: String,
) : BaseTextPanel(context, tag) {
    override fun getItemWidth() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)

    /**
     * Only 24 selects the 0–23 "HH" pattern, and any other value gives the twelve-hour "hh"
     * pattern, so at 15:05 it returns "15" or "03".
     */
    override fun formatTime(format: Int): String {
        if (format == 24) {
            return CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH")
        }
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh")
    }

    override fun getItemHeight() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)

     override fun getWeekdayLabel(): String = CalendarUtil.nowTime().weekdayShortName

     override fun getLayoutId14() = R.layout.layoutId2131558638

     override fun getDateText(): String {
        val timeInfo = CalendarUtil.nowTime()
        return timeInfo.monthDay.toString() + " " + timeInfo.monthName
    }

     override fun bindTime(config: BlueskyPanelCommonConfig, view: View) {
        val timeText = formatTime(config.dayOfHours)
        val hourView = view.findViewById<TextView>(R.id.viewId2131363678)
        applyTextStyle(hourView, timeText, getFontColor(), getFontTypeface())

        val minuteText = CalendarUtil.formatTime(CalendarUtil.nowMillis(), "mm")
        val minuteView = view.findViewById<TextView>(R.id.viewId2131363679)
        applyTextStyle(minuteView, minuteText, getFontColor(), getFontTypeface())

        // The day period text comes from the current time, whatever the hour format.
        val amPmText = CalendarUtil.nowTime().dayPeriod
        val amPmView = view.findViewById<TextView>(R.id.viewId2131363681)
        applyTextStyle(amPmView, amPmText, getFontColor(), getFontTypeface())
    }
}
