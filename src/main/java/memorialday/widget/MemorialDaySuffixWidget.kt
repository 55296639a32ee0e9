/*
 * Fills the date texts of a memorial-day panel for BaseTextPanel, using its own content layout and
 * the same dimension-based image size. It writes a styled day count, the next target date and a
 * title followed by the config's fix into the layout's TextViews, skipping any view the layout
 * lacks.
 */
package memorialday.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import app.image.TypefaceLoader
import java.text.SimpleDateFormat

open class MemorialDaySuffixWidget(context: Context, tag: String) : BaseTextPanel(context, tag) {
    override fun bindDateViews(
        config: BlueskyMemorialDayConfig,
        view: View
    ) {
        val datePoor = config.getDatePoor()
        val nextTargetTimestamp = config.getNextTargetTimestamp()

        val fontColor = config.fontColor
        val targetTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        val dayView = view.findViewById<TextView>(R.id.fj79wcdle)
        if (dayView != null) {
            // Only this view takes the config's typeface and color.
            dayView.text = datePoor.days().toString()
            dayView.typeface = targetTypeface
            dayView.setTextColor(fontColor)
        }

        val dateView = view.findViewById<TextView>(R.id.s62)
        if (dateView != null) {
            // The shown date is the next target timestamp, not the raw one stored in the config,
            // formatted in the default locale and time zone.
            val format = SimpleDateFormat("yyyy/MM/dd").format(nextTargetTimestamp)
            dateView.text = format.toString()
        }

        val title = view.findViewById<TextView>(R.id.lo7juqw)
        if (title != null) {
            // titleDes and fix are concatenated directly, so a title "A" with fix "B" shows "AB".
            title.text = config.titleDes + config.fix
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tlx7hy0c2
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
