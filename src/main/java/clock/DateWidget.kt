/*
 * Customises AnalogClockWidget2 with its own layout, a current date formatted as MM/dd, and a text
 * view filled with the day of the month.
 */
package clock

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyAnalogClockConfig
import dranotia.CalendarUtil

/**
 *  日期样式
 */
open class DateWidget(context: Context,
    tag: String
) : AnalogClockWidget2(context, tag) {


    override fun getDatePattern(): String {
        return CalendarUtil.formatNow("MM/dd")
    }

    override fun getLayoutResId(): Int {
        return R.layout.widget_date
    }

    override fun onLayoutReady(
        config: BlueskyAnalogClockConfig,
        layout: View,
        data: Map<String, Bitmap?>
    ) {
        // The parent's handling runs first, then the day-of-month number is written with the
        // inherited fontColor and fontTypeface.
        super.onLayoutReady(config, layout, data)
        applyTextStyle(
            layout.findViewById<TextView>(R.id.viewId2131363929),
            CalendarUtil.nowTime().monthDay.toString(),
            fontColor, fontTypeface)
    }


}
