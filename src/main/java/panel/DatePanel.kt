/*
 * A small-size PanelWidget on the panel_date_text layout whose date text is the month name
 * followed by a zero-padded day of the month.
 */
package panel

import android.content.Context
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

open class DatePanel(context: Context, tag: String) : PanelWidget(context, tag) {
    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.widget_small_height)

    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.widget_small_width)

    override fun getLayoutId14(): Int = R.layout.panel_date_text

    override fun getDateText(): String {
        val fullDate = CalendarUtil.nowTime()
        val monthText = fullDate.monthName
        // Pads to two digits, so day 7 becomes "07" and the result reads "<monthName> 07".
        val dayText = String.format("%02d", fullDate.monthDay)
        return "$monthText $dayText"
    }
}
