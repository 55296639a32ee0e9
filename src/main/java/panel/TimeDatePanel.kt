/*
 * Binds a full-size panel on BaseDatePanel with the time, date and weekday. Each text is pulled
 * from CalendarUtil at bind time and styled with the shared typeface.
 */
package panel

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import dranotia.CalendarUtil

class TimeDatePanel(context: Context, tag: String) : BaseDatePanel(context, tag) {

    /**
     * Computed again on every read: the month name, a space, then the day padded to two digits, so
     * day 3 gives 03.
     */
    val dateText: String
        get() = with(CalendarUtil.nowTime()) { "$monthName ${"%02d".format(monthDay)}" }

    override fun bindTime(layout: View, config: BlueskyPanelCommonConfig) {
        // A dayOfHours of 24 picks the HH pattern; any other value uses hh.
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_time),
            CalendarUtil.formatNow(if (config.dayOfHours == 24) "HH:mm" else "hh:mm"),
            fontColor,
            fontTypeface
        )
    }

    override fun bindDate(layout: View, config: BlueskyPanelCommonConfig) {
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_date), dateText, fontColor, fontTypeface)
    }

    override fun bindWeek(layout: View, config: BlueskyPanelCommonConfig) {
        applyTextStyle(
            layout.findViewById<TextView>(R.id.tv_weekday),
            CalendarUtil.nowTime().weekdayShortName + ".",
            null,
            fontTypeface
        )
    }

    override val layoutId: Int
        get() = R.layout.panel_time_date

    override val widthPx: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.panel_width)

    override fun heightPx(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_height)

}
