/*
 * Renders a widget variant on the memorial_day_title layout. It shows the target date as
 * yyyy/MM/dd, the cut title with config.fix appended, and a day count one above getDays(). Each
 * value is set through applyTextStyle with the shared font color and typeface.
 */
package memorialday.widget


import memorialday.widget.MemorialDayWidget6 as TextDayWidget
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import dranotia.CalendarUtil

open class MemorialDayTitleLayout(context: Context, tag: String) : TextDayWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.memorial_day_title

    /**
     * An empty title is replaced by a fixed one-character fallback, which is cut the same way.
     * With count 30 that fallback is kept whole, and with count 0 the result is "". A non-empty
     * title keeps at most its first count characters.
     */
    override fun truncate(titleDesc: String, count: Int): String =
        if (TextUtils.isEmpty(titleDesc)) "你".substring(0, Math.min("你".length, count)) else titleDesc.substring(0, Math.min(titleDesc.length, count))

    /**
     * This override fills the day-count hook with the formatted target date instead of a number.
     */
    override fun bindDayCount(config: BlueskyMemorialDayConfig, layout: View) {
        val formatTime = CalendarUtil.formatTime(config.targetTimeStamp, "yyyy/MM/dd")
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_target_date), formatTime, fontColor, typeface)
    }

    override fun clearTexts(config: BlueskyMemorialDayConfig, layout: View) {
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_blank), null, fontColor, typeface)
    }

    override fun bindAliveText(config: BlueskyMemorialDayConfig, layout: View) {
        // The title is cut to 30 characters before fix is appended, so the full text can be longer
        // than 30.
        val desc = truncate(config.titleDesc, 30) + config.fix
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_desc), desc, fontColor, typeface)
    }

    override fun bindTargetTime(config: BlueskyMemorialDayConfig, layout: View) {
        // The count is one-based: a getDays() value of 0 is shown as "1".
        val count = config.getDatePoor().getDays() + 1
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_day_count), count.toString(), fontColor, typeface)
    }
}
