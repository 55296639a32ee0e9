/*
 * Draws a performance widget off-screen and returns it as a bitmap inside a RemoteViews container.
 * The JSON config is parsed and a cached layout view is styled with images, font and text for live
 * RAM, storage, battery and the clock. loadWidgetData passes the capture step to applyConfig as a
 * callback, so capture waits until images have loaded asynchronously. fontColor and fontTypeface
 * are instance state: they are set before the load and read inside its callback.
 */
package app.performance.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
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
import app.util.PerformanceUtil
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.performance.data.BlueskyPerformanceConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit
import app.factory.WidgetRenderer

open class PerformanceWidgetLarge(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * These defaults apply only until applyConfig gets a non-null config, and the values then
     * persist on the instance for later calls.
     */
    private var fontColor: Int = Color.BLACK
    private var fontTypeface: Typeface = Typeface.DEFAULT
    /**
     * Re-read from resources on each access, and width and height use the same dimension, so the
     * bitmap is square unless a subclass overrides one of them.
     */
    open val width: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.widgetSize)
    open val height: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.widgetSize)
    /**
     * Resolved once on first use and then cached, unlike width and height.
     */
    open val dimenSize: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.performance_angle_size)
    }

    open fun getLayoutId(): Int = R.layout.widget_performance_large

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, refreshIntervalMillis: Long, remoteViews: RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyPerformanceConfig::class.java)
        // Keyed by layout id plus size, so a cached view may be reused and restyled across
        // refreshes.
        val key = InflaterKey(getLayoutId(), width, height)
        val view = ViewCache.getView(context, key)
        val remoteView = RemoteViews(context.packageName, R.layout.widget_bitmap_container)
        // Refresh interval passed to onComplete: one minute, or 60,000 ms.
        val units = TimeUnit.MINUTES.toMillis(1)
        applyConfig(config, view) {
            val bitmap = BitmapUtils.viewToBitmap(width, height, view, tag)
            remoteView.setImageViewBitmap(R.id.iv_back, bitmap)
            onComplete(R.id.widget_container, units, remoteView)
        }
    }

    private fun applyConfig(
        config: BlueskyPerformanceConfig?,
        view: View,
        onDone: () -> Unit
    ) {
        // With no parsable config the callback runs at once, so the cached view is captured in
        // whatever state it already holds.
        if (config == null) {
            onDone()
            return
        }
        fontColor = config.fontColorValue
        fontTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        val infos = listOf(
            ImageInfo(config.backgroundImage, width, height, dimenSize),
            ImageInfo(config.backgroundImage2, width, height, dimenSize),
            ImageInfo(config.borderImage, width, height)
        )
        ImageLoader.loadImagesAsync(context, infos) {
            // Loaded bitmaps are looked up by the same path strings given in infos;
            // backgroundImage goes to img_bg_2 together with bgColor and dimenSize.
            setRoundedBitmap(view.findViewById<ImageView>(R.id.img_bg_2), it[config.backgroundImage], config.bgColor, dimenSize)
            setPreviewBitmap(view.findViewById<ImageView>(R.id.img_bg), it[config.backgroundImage2])
            setPreviewBitmap(view.findViewById<ImageView>(R.id.img_border), it[config.borderImage])
            applyTextStyle(view.findViewById<TextView>(R.id.tv_ram), color = fontColor)
            applyTextStyle(view.findViewById<TextView>(R.id.tv_cpu), color = fontColor)
            applyTextStyle(view.findViewById<TextView>(R.id.tv_storage), color = fontColor)
            val timeString = context.resources.getString(R.string.performance_time, formatTime(config.dayOfHours))
            applyTextStyle(view.findViewById<TextView>(R.id.tv_time), timeString, fontColor)
            // formatSize yields two strings that are joined with no separator; its second argument
            // is 1 here and 0 for storage.
            val (ramCurrent, ramTotal) = PerformanceUtil.formatSize(PerformanceUtil.getPerformanceInfo().ramSize, 1)
            applyTextStyle(view.findViewById<TextView>(R.id.tv_ram_progress), ramCurrent + ramTotal, fontColor, fontTypeface)
            val (diskCurrent, diskTotal) = PerformanceUtil.formatSize(PerformanceUtil.getPerformanceInfo().storageSize, 0)
            applyTextStyle(view.findViewById<TextView>(R.id.tv_sto_progress), diskCurrent + diskTotal, fontColor, fontTypeface)
            setAutoSizeText(view.findViewById<TextView>(R.id.tv_battery))
            applyTextStyle(view.findViewById<TextView>(R.id.tv_battery), "${PerformanceUtil.getPerformanceInfo().batteryLevel}%",
                    fontColor,
                    fontTypeface
                )
            // Called last so that the capture in loadWidgetData sees every update above.
            onDone()
        }
    }

    private fun formatTime(hourOfDay: Int): String {
        // Exactly 24 selects "HH:mm", so 14:05 shows as 14:05; any other value uses "hh:mm" with
        // no AM/PM marker, so 14:05 shows as 02:05.
        return if (hourOfDay == 24) {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH:mm")
        } else {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh:mm")
        }
    }
}
