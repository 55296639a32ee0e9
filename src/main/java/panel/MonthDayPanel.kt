/*
 * Supplies WeatherWidget with a small panel that labels the current year-month and the day of the
 * month. Both labels are computed at bind time from CalendarUtil.formatNow.
 */
package panel

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import dranotia.CalendarUtil

class MonthDayPanel(context: Context, tag: String) : WeatherWidget(context, tag) {
    override fun getPixelWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_small_width)

    override fun getLayoutId(): Int = R.layout.panel_month_day

    override fun bindDateLabel(layout: View) {
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_month), formatYearMonth(), fontColor, typeface)
    }

    override fun bindDayLabel(layout: View) {
        // Unlike the month label, the day label gets null instead of fontColor as its color.
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_day), formatDay(), null, typeface)
    }

    override fun getPixelHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_small_height)

    private fun formatDay() = CalendarUtil.formatNow("dd")

    /**
     * The pattern gives a four-digit year, a hyphen, then a two-digit month.
     */
    fun formatYearMonth() = CalendarUtil.formatNow("yyyy-MM")

}
