/*
 * Fills the date texts of a memorial-day panel for BaseTextPanel, taking its content layout and
 * image size from resources. bindDateViews writes the day count, the next target date and a
 * hyphenated title into whichever of three TextViews the layout contains.
 */
package memorialday.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import app.image.TypefaceLoader
import java.text.SimpleDateFormat

open class MemorialDayDashWidget(context: Context, tag: String) : BaseTextPanel(context, tag) {
    override fun getContentLayoutId(): Int {
        return R.layout.yms2vf1l
    }

    override fun bindDateViews(
        config: BlueskyMemorialDayConfig,
        view: View
    ) {
        val result = config.getDatePoor()
        val nextTargetTimestamp = config.getNextTargetTimestamp()

        val fontColor = config.fontColor
        val targetTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        val dayView = view.findViewById<TextView>(R.id.fj79wcdle)
        if (dayView != null) {
            dayView.text = result.days().toString()
            // Only the day view gets the config's typeface and color. The date and title keep the
            // layout's styling.
            dayView.typeface = targetTypeface
            dayView.setTextColor(fontColor)
        }

        val dateView = view.findViewById<TextView>(R.id.mbdvl)
        if (dateView != null) {
            // SimpleDateFormat built from a pattern alone uses the device's default locale and
            // time zone.
            val format = SimpleDateFormat("yyyy/MM/dd").format(nextTargetTimestamp)
            dateView.text = format.toString()
        }

        val title = view.findViewById<TextView>(R.id.Zrzc)
        if (title != null) {
            // The title joins the fixed prefix, a hyphen and titleDes. A view missing from the
            // layout is simply skipped.
            title.text = "距离" + "-" + config.titleDes
        }
    }

    override fun getImageHeight(): Int {
        return context.resources
            .getDimensionPixelOffset(R.dimen.m3ex2)
    }

    override fun getImageWidth(): Int {
        return context.resources
            .getDimensionPixelOffset(R.dimen.pk4j)
    }
}
