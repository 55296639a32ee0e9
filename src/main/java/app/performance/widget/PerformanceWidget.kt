/*
 * Renders a battery-level widget into a bitmap inside a RemoteViews. loadWidgetData parses the
 * JSON config, takes a cached inflated view of imageWidth by imageHeight, and passes it to
 * applyPerformanceConfig. That method loads the two backgrounds and the border asynchronously,
 * then tints the text and icons, writes the battery percentage and shows one bar per 20%. Only
 * inside that callback is the view drawn to a bitmap and handed out. fontColor and typeface are
 * instance fields, set before the async load and read in its callback, so each call overwrites
 * them.
 */
package app.performance.widget

import android.content.Context
import android.graphics.Bitmap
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

open class PerformanceWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Subclasses can override this to swap the layout, and the id is also part of the ViewCache
     * key.
     */
    open fun getLayoutId(): Int {
        return R.layout.widget_performance
    }

    private var typeface = Typeface.DEFAULT
    /**
     * The bars in lighting order: index 0 lights first, and index 4 lights only at a count of
     * five.
     */
    val viewIds = arrayOf(
        R.id.iv_level_1,
        R.id.iv_level_2,
        R.id.iv_level_3,
        R.id.iv_level_4,
        R.id.iv_level_5
    )
    private var fontColor: Int = Color.BLACK

    /**
     * Resolved once on first use, then passed to both background ImageInfos and to
     * setRoundedBitmap.
     */
    open val textPadding: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.widget_text_padding)
    }

    /**
     * Re-read from resources on every access, and height uses the same dimension, so the image is
     * square unless a subclass overrides one of them.
     */
    open val imageWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.widget_size)

    open val imageHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.widget_size)

    override fun loadWidgetData(jsonString: String, onComplete: (viewId: Int, time: Long, remoteViews: RemoteViews) -> Unit) {
        val config = GsonUtils.fromJsonClass<BlueskyPerformanceConfig>(jsonString, BlueskyPerformanceConfig::class.java)
        val widgetView = ViewCache.getView(context, InflaterKey(getLayoutId(), imageWidth, imageHeight))
        val remoteViews = RemoteViews(context.packageName, R.layout.remote_widget_image)
        // Drawing happens only in this callback, after images and text are bound.
        applyPerformanceConfig(config, widgetView) {
            val bitmap = BitmapUtils.viewToBitmap(imageWidth, imageHeight, widgetView, tag)
            remoteViews.setImageViewBitmap(R.id.iv_widget_image, bitmap)
            // Reports the widget root id, 10 seconds expressed as 10000 ms, and the views that
            // hold the bitmap.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(10), remoteViews)
        }
    }

    private fun applyPerformanceConfig(config: BlueskyPerformanceConfig?, widgetView: View, onComplete: () -> Unit) {
        // A null config still calls onComplete, so the view is drawn with whatever it already
        // shows.
        config ?: return onComplete()
        fontColor = config.fontColorValue
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        val imageInfos = listOf(
            ImageInfo(config.backgroundImage, imageWidth, imageHeight, textPadding),
            ImageInfo(config.backgroundImage2, imageWidth, imageHeight, textPadding),
            ImageInfo(config.borderImage, imageWidth, imageHeight),
        )
        // Results are looked up by each image's config path, and a missing entry casts to a null
        // bitmap.
        ImageLoader.loadImagesAsync(context, imageInfos) { data ->
            val top = widgetView.findViewById<ImageView>(R.id.iv_background)
            val topBitmap = data[config.backgroundImage]
            setRoundedBitmap(top, topBitmap as Bitmap?, config.bgColor, textPadding)

            val bg = widgetView.findViewById<ImageView>(R.id.iv_background2)
            val bgBtimap = data[config.backgroundImage2]
            setPreviewBitmap(bg, bgBtimap as Bitmap?)

            val preview = widgetView.findViewById<ImageView>(R.id.iv_border)
            val previewBitmap = data[config.borderImage]
            setPreviewBitmap(preview, previewBitmap as Bitmap?)

            val tvName = widgetView.findViewById<TextView>(R.id.tv_name)
            applyTextStyle(tvName, color = fontColor)

            val tvMileage = widgetView.findViewById<TextView>(R.id.tv_battery_level)
            setAutoSizeText(tvMileage)
            val level = BatteryUtil.getBatteryInfo(context).level
            applyTextStyle(
                tvMileage, text = "${level}%", color = fontColor, typeface = typeface
            )

            // 每 20% 电量点亮一格
            val countLevel = BatteryUtil.getBatteryInfo(context).level / 20

            val iconStar = widgetView.findViewById<ImageView>(R.id.iv_icon)
            setImageTint(iconStar, fontColor)

            // A bar is shown when number < countLevel: level 59 gives 59 / 20 = 2, showing indices
            // 0 and 1. Level 100 gives 5 and shows all bars, and any level under 20 gives 0 and
            // hides them all.
            for (number in 0..viewIds.size - 1) {
                setImageTint(widgetView.findViewById(viewIds[number]), fontColor)

                // The ?.apply skips any bar id that is absent from the layout.
                val vvv = widgetView.findViewById<ImageView>(viewIds[number])
                vvv?.apply {
                    if (number <= countLevel - 1) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            }
            // Runs only after every view is bound, so the caller draws the finished widget.
            onComplete()
        }
    }
}
