/*
 * Builds a panel widget's RemoteViews: it parses the JSON config, takes a cached inflated layout,
 * loads background and border images asynchronously, then binds the time, day period, subtitle and
 * two label views before snapshotting the layout into a bitmap for the remote image view.
 * renderCallback is stored first and fired from the image-load callback, which is how the finished
 * RemoteViews reach onComplete. fontColor and fontTypeface are shared fields set from the config
 * before loading and read by every bind method.
 */
package renvevel

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit
import dranotia.BitmapUtils
import dranotia.CalendarUtil

class PanelWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    private var renderCallback: (() -> Unit)? = null

    /**
     * Default until applyConfig copies the config's font color.
     */
    private var fontColor: Int = -16777216

    private var fontTypeface: Typeface = Typeface.DEFAULT

    /**
     * Read from resources once, on first use, and passed both to the background image request and
     * to setRoundedBitmap.
     */
    val cornerRadius by lazy { context.resources.getDimensionPixelSize(R.dimen.panel_corner_radius) }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyPanelCommonConfig::class.java)
        val layout = ViewCache.getView(context, InflaterKey(getPanelLayoutId(), getImageWidth(), getImageHeight()))
        val remoteViews = RemoteViews(context.packageName, R.layout.panel_remote)
        // Assigned before applyConfig so it exists when the image callback runs; the 3-second
        // value reaches onComplete as 3000 ms.
        renderCallback = {
            // update panel
            val bitmap = BitmapUtils.viewToBitmap(getImageWidth(), getImageHeight(), layout, tag)
            remoteViews.setImageViewBitmap(R.id.panel_image, bitmap)
            onComplete(R.id.panel_container, TimeUnit.SECONDS.toMillis(3L),remoteViews)
        }
        applyConfig(config, layout)
    }

    private fun applyConfig(
        config: BlueskyPanelCommonConfig?,
        layout: View
    ) {
        // With a null config nothing is loaded or bound, so renderCallback and onComplete never
        // run.
        config?.let {
            fontColor = config.getFontColor()
            fontTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
            val data = listOf(
                ImageInfo(config.backgroundImage, getImageWidth(), getImageHeight(), cornerRadius),
                ImageInfo(config.borderImage, getImageWidth(), getImageHeight())
            )
            ImageLoader.loadImagesAsync(context, data) { result ->
                setRoundedBitmap(layout.findViewById(R.id.panel_background), result[config.backgroundImage], config.getBgColor(), cornerRadius)
                setPreviewBitmap(layout.findViewById(R.id.border_image), result[config.borderImage])

                bindHours(config, layout)
                bindSubtitle(layout)
                bindEmptyLabels(layout)

                renderCallback?.invoke()
            }
        }
    }

    /**
     * Styles both labels with null text and relies on fontColor and fontTypeface already being set
     * by applyConfig.
     */
    fun bindEmptyLabels(layout: View) {
        layout.findViewById<TextView>(R.id.panel_label_start).apply {
            applyTextStyle(this, null, fontColor, fontTypeface)
        }

        layout.findViewById<TextView>(R.id.panel_label_end).apply {
            applyTextStyle(this, null,  fontColor, fontTypeface)
        }
    }
    /**
     * Uses the one-argument formatTime form, so the format comes from CalendarUtil.
     */
    open val subtitleText: String get() = CalendarUtil.formatTime(CalendarUtil.nowMillis())

    fun bindSubtitle(layout: View) {
        layout.findViewById<TextView>(R.id.panel_subtitle).apply {
            applyTextStyle(this, subtitleText, fontColor, fontTypeface)
        }
    }

    fun getPanelLayoutId(): Int {
        return R.layout.panel_content
    }

    /**
     * getDimensionPixelOffset truncates to whole pixels; width and height are reread from
     * resources on each call.
     */
    fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.panel_width)
    }

    fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.panel_height)
    }

    fun bindHours(config: BlueskyPanelCommonConfig, layout: View) {
        // Holds formatted text, not a pattern: at 14:05, only 24 gives "14:05" via HH:mm, and any
        // other value gives "02:05".
        val pattern: String = formatHourPattern(config.dayOfHours)

        layout.findViewById<TextView>(R.id.panel_time).apply {
            applyTextStyle(this, pattern, fontColor, fontTypeface)
        }

        layout.findViewById<TextView>(R.id.panel_day).apply {
            applyTextStyle(this, CalendarUtil.nowTime().dayPeriod, fontColor, fontTypeface)
        }
    }

    private fun formatHourPattern(hours: Int): String =
        if (hours == 24) CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH:mm")
        else CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh:mm")
}
