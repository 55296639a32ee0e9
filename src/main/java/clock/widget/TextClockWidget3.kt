/*
 * Renders a text clock widget as a bitmap inside a RemoteViews with a three-second refresh
 * interval. loadWidgetData parses the config and takes a cached view. applyConfig requests the
 * background and border images and does all binding inside the loader callback: background or
 * colour, border, time, weekday and date. It then calls completion, and the bitmap is drawn. A
 * config that fails to parse still produces a RemoteViews, because applyConfig completes at once
 * on null.
 */
package clock.widget

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import app.factory.WidgetRenderer
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyTextClockConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit

class TextClockWidget3(context: Context, tag: String) : WidgetRenderer(context, tag) {
    val cornerRadius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dimen_8)
    }
    val layoutId: Int
        get() {
            return R.layout.layout_text_clock_widget_3
        }

    /**
     * margin and smallMargin serve as the render width and height here; both read the same
     * resource, so the image is square.
     */
    val margin: Int get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    val smallMargin: Int get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)

    /**
     * Month and day with a dash, e.g. 03-07.
     */
    private val dateText
        get() = CalendarUtil.formatNow("MM-dd")
    private val weekdayText
        get() = CalendarUtil.nowTime().weekdayShortName

    // Hours and minutes on separate lines, 24-hour or 12-hour clock
    private fun formatTime(hours: Int) = if (hours == 24) {
        CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH\nmm")
    } else {
        CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh\nmm")
    }

    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        // No early return on null here; a null config reaches applyConfig, which completes
        // immediately, so the caller still receives a RemoteViews.
        val widgetData = GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java)
        val view = ViewCache.getView(context, InflaterKey(layoutId, margin, smallMargin))
        val rv = RemoteViews(context.packageName, R.layout.layout_widget)
        applyConfig(widgetData, view) {
            val bitmap = BitmapUtils.viewToBitmap(margin, smallMargin, view, tag)
            // When drawing yields no bitmap, the RemoteViews is returned without an image but
            // onComplete still runs.
            if (bitmap != null) {
                rv.setImageViewBitmap(R.id.widget_image, bitmap)
            }
            onComplete(R.id.root, TimeUnit.SECONDS.toMillis(3), rv)
        }
    }

    private fun applyConfig(widgetData: BlueskyTextClockConfig?, configPreview: View, onComplete: () -> Unit) {
        if (widgetData == null) {
            onComplete()
            return
        }
        val fontColor = widgetData.fontColor
        val typeFaceFont = TypefaceLoader.loadTypeface(context, widgetData.fontFamilyPath)

        // Both images are requested whether or not their paths are set; only the background is
        // rounded.
        val imageInfoList = mutableListOf(
            ImageInfo(widgetData.backgroundImage, margin, smallMargin, cornerRadius),
            ImageInfo(widgetData.borderImage, margin, smallMargin)
        )
        ImageLoader.loadImagesAsync(context, imageInfoList) { data ->
            val bg = configPreview.findViewById<ImageView>(R.id.bg)
            if (bg != null) {
                var colorBg: PaintDrawable? = null
                // This branches on whether a path is configured, not on whether its bitmap loaded,
                // so a configured image that failed to load leaves a null bitmap and no colour.
                if (!TextUtils.isEmpty(widgetData.backgroundImage)) {
                    bg.setImageBitmap(data[widgetData.backgroundImage])
                } else {
                    colorBg = PaintDrawable(widgetData.bgColor)
                    colorBg.setCornerRadius(cornerRadius.toFloat())
                    bg.setImageBitmap(null)
                }
                // Null when an image path is set, which clears a colour left on a reused view.
                bg.setBackground(colorBg)
                // The border is looked up only when the background view exists.
                val border = configPreview.findViewById<ImageView>(R.id.iv_frame)
                if (border != null) {
                    border.setImageBitmap(data[widgetData.borderImage])
                }
            }
            // Text is set in the callback too, so text and images reach the view together just
            // before onComplete.
            val timeText = formatTime(widgetData.dayOfHours)
            val hour = configPreview.findViewById<TextView>(R.id.hour)
            if (hour != null) {
                hour.text = timeText
                hour.typeface = typeFaceFont
                hour.setTextColor(fontColor)
            }

            // The weekday and date always use this fixed font asset, loaded again on each render;
            // only the time uses the configured font.
            val typeFaceTextClock = TypefaceLoader.loadTypeface(context, "template9/MilkyNice.ttf")


            val day = configPreview.findViewById<TextView>(R.id.day)
            if (day != null) {
                day.text = weekdayText
                day.typeface = typeFaceTextClock
                day.setTextColor(fontColor)
            }
            val date = configPreview.findViewById<TextView>(R.id.date)
            if (date != null) {
                date.text = dateText
                date.typeface = typeFaceTextClock
                date.setTextColor(fontColor)
            }
            onComplete()
        }
    }

    companion object {
        const val defaultSpacing = 8
    }
}
