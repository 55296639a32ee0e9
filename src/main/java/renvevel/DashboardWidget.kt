/*
 * Renders a dashboard tile: once the configured background and border images load asynchronously,
 * it fills the hour, minute, lunar month-day and battery-percent text views in the given layout
 * with the config's font color and typeface, tints the icon, then calls onFinish. Font color and
 * typeface are stored in base-class fields before loading so that the load callback reads them.
 */
package renvevel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.LunarCalendar
import app.image.TypefaceLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardCommonConfig
import dranotia.CalendarUtil
import java.util.Date

open class DashboardWidget(context: Context, tag: String) : DashboardWidgetBase(context, tag) {

    /**
     * Only 24 selects the 24-hour pattern; at 14:05, 24 gives "14" and any other value, such as
     * 12, gives "02".
     */
    private fun formatHourPart(hours: Int): String {
        val pattern = if (hours == 24) "HH" else "hh" // 12 小时制用 hh，24 小时制用 HH
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(), pattern)
    }

    private fun formatMinutePart(): String = CalendarUtil.formatTime(CalendarUtil.nowMillis(), "mm")

    override val layoutId: Int get() {
        return R.layout.dashboard_content
    }

    override fun bindConfig(
        config: BlueskyDashboardCommonConfig?,
        layout: View,
        onFinish: () -> Unit
    ) {
        // A null config finishes at once without touching the layout, so callers still get
        // onFinish.
        if (config == null) {
            onFinish.invoke()
            return
        }
        val width = getItemHeight()
        val height = getItemWidth()
        fontColor = config.getFontColor()
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        // Only the background request carries getPadding(); the loaded results are looked up by
        // the same image path strings.
        val data = listOf(
            ImageInfo(config.backgroundImage, width, height, getPadding()),
            ImageInfo(config.borderImage, width, height),
        )
        ImageLoader.loadImagesAsync(context, data) { result ->

            setRoundedBitmap(
                layout.findViewById(R.id.dashboard_background),
                result[config.backgroundImage],
                config.getBgColor(),
                getPadding()
            )
            setPreviewBitmap(layout.findViewById(R.id.border_image), result[config.borderImage])

            // Hour and minute each read the clock separately.
            layout.findViewById<TextView>(R.id.dashboard_hour).apply {
                applyTextStyle(this, formatHourPart(config.dayOfHours), fontColor, typeface)
            }
            layout.findViewById<TextView>(R.id.dashboard_minute).apply {
                applyTextStyle(this, formatMinutePart(), fontColor, typeface)
            }

            layout.findViewById<TextView>(R.id.dashboard_date).apply {
                applyTextStyle(this, LunarCalendar.of(Date()).run { "${month}月${day}" }, fontColor, typeface)
            }

            layout.findViewById<TextView>(R.id.dashboard_percent).apply {
                applyTextStyle(this, "${SystemInfo.getBatteryLevel()}%", fontColor, typeface)
            }

            layout.findViewById<ImageView>(R.id.dashboard_icon).apply {
                setImageTint(this, fontColor)
            }
            // Runs only inside the load callback, after every view is bound.
            onFinish()
        }
    }
}
