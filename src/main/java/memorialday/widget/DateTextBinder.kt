/*
 * Fills the date preview layout with text from the memorial-day config. Each text view is looked
 * up in the inflated layout and skipped if absent, so one binding serves layouts that omit some
 * fields. All fields take the config's font colour, but only the day view gets the loaded
 * typeface. The next target timestamp is computed once and formatted as a numeric date at the end.
 */
package memorialday.widget

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import app.image.TypefaceLoader
import java.text.SimpleDateFormat

open class DateTextBinder(
    context: Context,
    tag: String
) : MemorialDayPreviewWidget(context, tag) {
    override fun layoutId(): Int {
        return R.layout.layoutId2131558604
    }

    /**
     * Each lookup is null-checked independently, so a missing view only skips its own field. Note
     * that tvFix shows titleDes while tvDes shows fix.
     */
    override fun bindTextViews(config: BlueskyMemorialDayConfig, layout: View) {
        val fontColor: Int = config.fontColor
        val nextTargetTime: Long = config.getNextTargetTimestamp()
        val typefaceBySource: Typeface? =
            TypefaceLoader.loadTypeface(
                context,
                config.fontFamilyPath
            )
        val tvDay: TextView? = layout.findViewById<TextView>(R.id.viewId2131363823)
        if (tvDay != null) {
            tvDay.text = config.getDateInSix()
            // Only this view receives the typeface; the others keep whatever typeface the layout
            // gives them.
            tvDay.typeface = typefaceBySource
            tvDay.setTextColor(fontColor)
        }
        val tvMonth: TextView? =
            layout.findViewById<TextView>(R.id.viewId2131363836)
        if (tvMonth != null) {
            tvMonth.text = config.dayUnitFix
            tvMonth.setTextColor(fontColor)
        }
        val tvFix: TextView? =
            layout.findViewById<TextView>(R.id.viewId2131363766)
        if (tvFix != null) {
            tvFix.text = config.titleDes
            tvFix.setTextColor(fontColor)
        }
        val tvDes: TextView? =
            layout.findViewById<TextView>(R.id.viewId2131363864)
        if (tvDes != null) {
            tvDes.text = config.fix
            tvDes.setTextColor(fontColor)
        }
        // Pattern gives four-digit year, two-digit month and two-digit day separated by spaces,
        // formatted in the device's default time zone and locale.
        val simpleDateFormat: SimpleDateFormat =
            SimpleDateFormat("yyyy MM dd")
        val tvFeb: TextView? =
            layout.findViewById<TextView>(R.id.viewId2131363878)
        if (tvFeb != null) {
            // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the Long
            // timestamp is passed directly.
            tvFeb.text = simpleDateFormat.format(
                nextTargetTime
            )
            tvFeb.setTextColor(fontColor)
        }
    }
}
