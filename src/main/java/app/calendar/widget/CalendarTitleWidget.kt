/*
 * Reuses the analog clock widget for a calendar variant. It swaps in its own layout, builds the
 * date label from the current month name and day, and restyles the layout's CalendarView once the
 * layout is ready.
 */
package app.calendar.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import clock.AnalogClockWidget2
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.view.CalendarView
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyAnalogClockConfig
import dranotia.CalendarUtil

open class CalendarTitleWidget(
    context: Context,
    tag: String
) : AnalogClockWidget2(context, tag) {


    override fun getLayoutResId(): Int {
        return R.layout.calendar_widget_analog_clock_style4
    }

    override fun getDatePattern(): String {
        val calendarUtil = CalendarUtil.nowTime()
        var month: String = calendarUtil.monthName
        // The day is zero-padded to two digits, so day 5 yields the month name, a space and 05.
        var day: String = String.format("%02d", calendarUtil.monthDay)
        return "$month $day"
    }

    override fun onLayoutReady(
        config: BlueskyAnalogClockConfig,
        layout: View,
        data: Map<String, Bitmap?>
    ) {
        val calendarView = layout.findViewById<CalendarView>(R.id.calendarView)
        // Layouts without a calendarView id are left unstyled.
        if (calendarView != null) {
            calendarView.updateTextStyle(fontColor, fontTypeface)
        }
    }

}
