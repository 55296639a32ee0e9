/*
 * Draws a smaller performance widget the same way: it parses the JSON config, styles a cached
 * layout view with images, font colour and the battery level, then draws it to a bitmap inside a
 * RemoteViews container once images have loaded asynchronously. Unlike the large variant it writes
 * no clock, RAM or storage figures, reads the battery level through BatteryUtil and asks for a
 * refresh every 10 seconds.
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
import dranotia.BatteryUtil
import dranotia.BitmapUtils
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.performance.data.BlueskyPerformanceConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit
import app.factory.WidgetRenderer

open class PerformanceWidgetSmall(context: Context, tag: String) : WidgetRenderer(context, tag) {
    private var fontColor: Int = Color.BLACK
    private var fontTypeface: Typeface = Typeface.DEFAULT
    open val width: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.widgetSize)
    open val height: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.widgetSize)
    open val dimenSize: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.performance_angle_size)
    }

    open fun getLayoutId(): Int = R.layout.widget_performance_small

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, refreshIntervalMillis: Long, remoteViews: RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyPerformanceConfig::class.java)
        val key = InflaterKey(getLayoutId(), width, height)
        val view = ViewCache.getView(context, key)
        val remoteView = RemoteViews(context.packageName, R.layout.widget_bitmap_container)
        // 10 seconds, or 10,000 ms, passed to onComplete as the refresh interval.
        val units = TimeUnit.SECONDS.toMillis(10)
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
        // A null config skips all styling, so the cached view is captured unchanged.
        if (config == null) {
            onDone()
            return
        }
        // Stored on the instance and read later inside the asynchronous callback below.
        fontColor = config.fontColorValue
        fontTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        val infos = listOf(
            ImageInfo(config.backgroundImage, width, height, dimenSize),
            ImageInfo(config.backgroundImage2, width, height, dimenSize),
            ImageInfo(config.borderImage, width, height)
        )
        ImageLoader.loadImagesAsync(context, infos) {
            // Bitmaps are looked up by the path strings passed in infos.
            setRoundedBitmap(view.findViewById<ImageView>(R.id.img_bg_2), it[config.backgroundImage], config.bgColor, dimenSize)
            setPreviewBitmap(view.findViewById<ImageView>(R.id.img_bg), it[config.backgroundImage2])
            setPreviewBitmap(view.findViewById<ImageView>(R.id.img_border), it[config.borderImage])
            // Only the colour is applied to tv_ram; no text is set for it here.
            applyTextStyle(view.findViewById<TextView>(R.id.tv_ram), color = fontColor)
            setAutoSizeText(view.findViewById<TextView>(R.id.tv_battery))
            // The level is read at render time and given a % suffix, so 85 becomes "85%".
            applyTextStyle(view.findViewById<TextView>(R.id.tv_battery), "${BatteryUtil.getBatteryInfo(context).level}%",
                    fontColor,
                    fontTypeface
                )
            // Runs after all views are updated, so the capture reflects them.
            onDone()
        }
    }
}
