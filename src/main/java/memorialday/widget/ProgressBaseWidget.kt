/*
 * Extends MemorialDayWidget6 with a circular progress bar, a percent label and a title cut to 30
 * characters. All text uses the inherited fontColor and typeface.
 */
package memorialday.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.common.ui.CirclePercentBar
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import java.util.Locale
import kotlin.math.min

open class ProgressBaseWidget(
    context: Context,
    tag: String
) : MemorialDayWidget6(context, tag) {
    override fun bindExtras(config: BlueskyMemorialDayConfig, widgetLayout: View) {
        val circlePercentBar = widgetLayout.findViewById<View>(R.id.countdown_progress) as CirclePercentBar?
        if (circlePercentBar != null) {
            // The ring and the percent label both use getProgressPercent on the same config, so
            // they always show the same rounded value.
            circlePercentBar.setProgress(getProgressPercent(config), fontColor)
        }
    }

    fun getProgressPercent(config: BlueskyMemorialDayConfig): Float {
        var percent = 100f
        try {
            // Locale.US guarantees a dot separator, so toFloat can parse the result. For example,
            // 42.36 becomes "42.4" and then 42.4f. Any failure leaves the value at 100.
            percent = String.format(Locale.US, "%.1f", config.progressRatio).toFloat()
        } catch (ignore: Exception) {
        }
        return percent
    }

    override fun bindAliveText(config: BlueskyMemorialDayConfig, widgetLayout: View) {
        // A 45-character title keeps its first 30 characters.
        val title = truncate(config.titleDesc, 30).toString()
        applyTextStyle(
            widgetLayout.findViewById<View>(R.id.widget_progress_title) as TextView?,
            title,
            fontColor,
            typeface
        )
    }

    override fun bindTargetTime(config: BlueskyMemorialDayConfig, widgetLayout: View) {
        applyTextStyle(
            widgetLayout.findViewById<View>(R.id.widget_progress_percent) as TextView?,
            getProgressPercent(config).toString(),
            fontColor,
            typeface
        )
        applyTextStyle(
            widgetLayout.findViewById<View>(R.id.widget_memorial_day_re) as TextView?,
            null,
            fontColor,
            typeface
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_memorialday_progress_widget
    }

    override fun truncate(titleDesc: String, length: Int): String {
        var titleDesc = titleDesc
        if (TextUtils.isEmpty(titleDesc)) {
            titleDesc = ""
        }
        // min clamps the end index, so titles shorter than length come back whole instead of
        // throwing.
        return titleDesc.substring(0, min(titleDesc.length, length))
    }
}
