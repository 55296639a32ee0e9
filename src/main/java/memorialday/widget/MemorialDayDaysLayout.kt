/*
 * Renders a memorial-day widget on the memorial_day_days layout by overriding the text hooks of
 * its base class, imported here as TextDayWidget. Each hook finds one TextView in the given layout
 * and passes it, with the shared fontColor and typeface, to applyTextStyle.
 */
package memorialday.widget


import memorialday.widget.MemorialDayWidget6 as TextDayWidget
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig

open class MemorialDayDaysLayout(context: Context, tag: String) : TextDayWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.memorial_day_days

    /**
     * An empty title gives "", and any other title is cut to at most count characters. With count
     * 30, a 16-character title is returned whole and a 40-character title keeps its first 30.
     */
    override fun truncate(titleDesc: String, count: Int): String =
        (if (TextUtils.isEmpty(titleDesc)) "" else titleDesc).substring(0, Math.min(if (TextUtils.isEmpty(titleDesc)) 0 else titleDesc.length, count))

    override fun bindTitleText(config: BlueskyMemorialDayConfig, layout: View) {
        // Wraps config.fix between "- Days " and " -", so the fix value is never shown alone in
        // this layout.
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_days), "- Days " + config.fix + " -", fontColor, typeface)
    }

    override fun clearTexts(config: BlueskyMemorialDayConfig, layout: View) {
        // Gives tv_blank the font color and typeface but passes null instead of any text.
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_blank), null, fontColor, typeface)
    }

    override fun bindAliveText(config: BlueskyMemorialDayConfig, layout: View) {
        // Only the title is shown here, cut to 30 characters, with nothing appended.
        val desc = truncate(config.titleDesc, 30)
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_desc), desc.toString(), fontColor, typeface)
    }

    override fun bindTargetTime(config: BlueskyMemorialDayConfig, layout: View) {
        // Adds one to getDays(), so a value of 9 is displayed as "10".
        val count = config.getDatePoor().getDays() + 1
        applyTextStyle(layout.findViewById<TextView>(R.id.tv_day_count), count.toString(), fontColor, typeface)
    }
}
