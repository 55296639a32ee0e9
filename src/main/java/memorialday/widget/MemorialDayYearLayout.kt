/*
 * Extends ShortTitleWidget on the memorial_day_year layout. Its day-count hook shows the target
 * date split in two: the year goes into tv_target_date and the month and day into tv_month_day.
 */
package memorialday.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import dranotia.CalendarUtil

open class MemorialDayYearLayout(context: Context, tag: String) : ShortTitleWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.memorial_day_year

    override fun bindDayCount(config: BlueskyMemorialDayConfig, layout: View) {
        val yearStr = CalendarUtil.formatTime(config.targetTimeStamp, "yyyy")
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_target_date), yearStr, fontColor, typeface)

        // Both parts come from the same targetTimeStamp, so the year and the month/day always
        // describe one date.
        val monthStr = CalendarUtil.formatTime(config.targetTimeStamp, "MM/dd")
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_month_day), monthStr, fontColor, typeface)
    }
}
