/*
 * Gives the month-title widget base the small calendar layout and a bitmap size read from the
 * calendar widget dimensions on every access.
 */
package app.calendar.widget

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * 日历小部件
 */
open class CalendarSmallWidget(context: Context, tag: String) : MonthTitleWidget(context, tag) {
    override val layoutId = R.layout.widget_calendar_small

    override val bitmapWidth: Int get() = context.resources.getDimensionPixelOffset(R.dimen.calendar_widget_width)
    override val bitmapHeight: Int get() = context.resources.getDimensionPixelOffset(R.dimen.calendar_widget_height)
}
