package app.calendar.widget

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * 日历小部件
 */
open class CalendarSmallWidget(context: Context, tag: String) : MonthTitleWidget(context, tag) {
    override val layoutId11 = R.layout.widget_calendar_small

    /**
     * Bitmap size comes from the calendar widget dimensions instead of those of MonthTitleWidget.
     */
    override fun getBitmapWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.calendar_widget_width)
    override fun getBitmapHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.calendar_widget_height)
}
