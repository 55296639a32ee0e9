/*
 * Builds the calendar widget by supplying its layout and its title and subtitle sizes from
 * dimension resources. After the superclass binds the date views, it restyles the CalendarView
 * with the widget's font color and typeface.
 */
package app.calendar.widget

import android.content.Context
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.view.CalendarView

/**
 * 日历组件提供器
 */
open class CalendarWidgetProvider(context: Context, tag: String) :
    CalendarDateWidget(context, tag) {

    override fun bindDateViews(layout: View) {
        // Base bindings run first, and the calendar text style is applied on top of them.
        super.bindDateViews(layout)

        layout.findViewById<CalendarView>(R.id.calendar_view).apply {
            updateTextStyle(fontColor, fontTypeface)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.widget_calendar
    }

    override fun getTitleSize(): Int {
        // getDimensionPixelOffset drops any fractional pixel part, so the size is a whole pixel
        // count.
        return context.resources.getDimensionPixelOffset(R.dimen.calendar_title_size)
    }

    override fun getSubtitleSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.calendar_subtitle_size)
    }
}
