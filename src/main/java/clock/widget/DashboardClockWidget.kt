/*
 * Renders a dashboard clock widget as a single image inside a RemoteViews. loadWidgetData parses
 * the JSON config and takes an inflated view from ViewCache. It fills that view through
 * applyConfig, then draws the view into a bitmap and hands it back with a one-minute refresh
 * interval. applyConfig sets the time, date and weekday text right away, but loads the border and
 * optional background images asynchronously, and calls its completion only once they are applied,
 * so the bitmap is drawn with images in place. bindViews and buildImageList apply the same config
 * to another set of view ids.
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
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import app.factory.WidgetRenderer
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardClockConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit

class DashboardClockWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Computed on first use and shared by the rounded background image request and the rounded
     * colour fallback, so both have the same corners.
     */
    val cornerRadius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dimen_8)
    }

    val layoutId: Int
        get() {
            return R.layout.layout_widget_dashboard_clock
        }

    val margin: Int get() = context.resources.getDimensionPixelOffset(R.dimen.dimen_4)
    val smallMargin: Int get() = context.resources.getDimensionPixelOffset(R.dimen.dimen_2)

    /**
     * 预览用宽度，取自尺寸资源。
     */
    val width: Int
        get() {
            return context.resources.getDimensionPixelOffset(R.dimen.type13_clock_size)
        }

    /**
     * 预览用高度，取自尺寸资源。
     */
    val height: Int
        get() {
            // Reads the same dimension as width, so the view is measured and drawn as a square.
            return context.resources.getDimensionPixelOffset(R.dimen.type13_clock_size)
        }

    // The border is always loaded; the background only when an image is configured
    private fun createImageRequests(
        widgetData: BlueskyDashboardClockConfig,
        photoWidth: Int,
        photoHeight: Int
    ): MutableList<ImageInfo> {
        // The loader's result is looked up by image path (see applyConfig), so list order does not
        // decide which bitmap goes to which view.
        val imageRequestList = mutableListOf(
            ImageInfo(widgetData.borderImage, photoWidth, photoHeight)
        )
        // A null or empty background path adds no request, so its lookup later yields null and the
        // colour fallback is used.
        if (!TextUtils.isEmpty(widgetData.backgroundImage)) {
            imageRequestList.add(
                ImageInfo(widgetData.backgroundImage, photoWidth, photoHeight, cornerRadius)
            )
        }
        return imageRequestList
    }

    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        // If the JSON does not parse, the method returns without calling onComplete, so the caller
        // gets no callback for that update.
        val widgetData = GsonUtils.fromJsonClass(jsonString, BlueskyDashboardClockConfig::class.java)
            ?: return
        val rv = RemoteViews(context.packageName, R.layout.layout_widget)
        val view =
            ViewCache.getView(context, InflaterKey(layoutId, width, height, tag))
        // The bitmap is taken inside the completion, after the async image loads have been applied
        // to the view.
        applyConfig(widgetData, view) {
            val bitmap = BitmapUtils.viewToBitmap(width, height, view, tag)
            rv.setImageViewBitmap(R.id.widget_image, bitmap)
            // One minute between refreshes matches the minute precision of the time text.
            onComplete(R.id.root, TimeUnit.MINUTES.toMillis(1), rv)
        }
    }

    // Hours and minutes on separate lines, 24-hour or 12-hour clock
    private fun formatTime(hours: Int) = if (hours == 24) {
        // Only 24 selects the 24-hour pattern; any other value, such as 12 or 0, falls to the
        // 12-hour one. With standard date patterns, 13:05 shows as 13 over 05 in the first case
        // and 01 over 05 in the second.
        CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH\nmm")
    } else {
        CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh\nmm")
    }

    /**
     * Being getters, these recompute on every access, so each render shows the current date.
     */
    private val fullDateText
        get() = CalendarUtil.formatNow("yyyy.MM.dd")
    private val weekdayText
        get() = CalendarUtil.nowTime().weekdayName

    private fun applyConfig(widgetData: BlueskyDashboardClockConfig?, configPreview: View, onComplete: () -> Unit) {
        // A null config still completes, so any caller that waits on the callback is not left
        // hanging.
        if (widgetData == null) {
            onComplete()
            return
        }
        val fontColor = widgetData.fontColorValue
        val typeFaceFont = widgetData.getTypeFace(context)
        // Requests use the same width and height the view is later drawn at.
        val imageInfoList = createImageRequests(widgetData, width, height)

        val hour = configPreview.findViewById<TextView>(R.id.time)
        hour.setTextColor(fontColor)
        hour.typeface = typeFaceFont
        hour.text = formatTime(widgetData.dayOfHours)

        val date = configPreview.findViewById<TextView>(R.id.date)
        date.setTextColor(fontColor)
        date.text = fullDateText

        val day = configPreview.findViewById<TextView>(R.id.day)
        day.setTextColor(fontColor)
        day.text = weekdayText

        // data maps each requested path to its loaded bitmap.
        ImageLoader.loadImagesAsync(context, imageInfoList) { data ->
            val watchBorder = configPreview.findViewById<ImageView>(R.id.watch_border)
            watchBorder.setImageBitmap(data[widgetData.borderImage])

            val bg = configPreview.findViewById<ImageView>(R.id.bg)
            if (bg != null) {
                // Null covers both an unconfigured background and a load that returned no bitmap.
                if (data[widgetData.backgroundImage] != null) {
                    bg.setImageBitmap(data[widgetData.backgroundImage])
                    // Clears a colour a reused view may still carry from an earlier colour-only
                    // render.
                    bg.background = null
                } else {
                    val colorBg = PaintDrawable(widgetData.bgColor)
                    colorBg.setCornerRadius(cornerRadius.toFloat())
                    bg.background = colorBg
                    // Removes a bitmap left on a reused view so it does not cover the colour.
                    bg.setImageBitmap(null)
                }
            }

            onComplete()
        }

    }

    /**
     * 组装需要加载的图片列表。
     */
    fun buildImageList(config: BlueskyDashboardClockConfig, width: Int, height: Int): List<ImageInfo> {
        // 边框始终需要读取。
        val resources = mutableListOf(
            ImageInfo(
                config.borderImage,
                width,
                height
            )
        )
        // 背景图仅在配置了时才加入列表。
        if (!TextUtils.isEmpty(config.backgroundImage)) {
            resources.add(
                ImageInfo(
                    config.backgroundImage,
                    width,
                    height,
                    cornerRadius
                )
            )
        }
        return resources
    }

    /**
     * 把仪表盘配置统一应用到视图上。
     */
    fun bindViews(
        config: BlueskyDashboardClockConfig?,
        rootView: View,
        onDone: () -> Unit
    ) {
        // With no config nothing is bound, but onDone still runs.
        config ?: run {
            onDone()
            return
        }
        val width = width
        val height = height
        val color = config.fontColorValue
        val typeface = config.getTypeFace(context)
        val resources = buildImageList(config, width, height)
        rootView.findViewById<TextView>(R.id.widget_text_clock_type4_time).also { view ->
            view.setTextColor(color)
            view.setTypeface(typeface)
            view.text = formatTime(config.dayOfHours)
        }
        rootView.findViewById<TextView>(R.id.widget_text_clock_type4_date).also { view ->
            view.setTextColor(color)
            // Short weekday, two spaces, then month/day, e.g. weekday text followed by 03/07.
            view.text = "${getDayOfWeekText()}  ${getDateText()}"
        }
        ImageLoader.loadImagesAsync(context, resources) {
            // An empty result map skips all image binding and leaves whatever bitmaps the views
            // already hold.
            if (it.isEmpty()) {
                onDone()
                return@loadImagesAsync
            }
            rootView.findViewById<ImageView>(R.id.widget_text_clock_type8_img2)
                .also { view -> view.setImageBitmap(it[config.borderImage]) }
            // The background view is optional in this layout; if it is absent, only the border is
            // set.
            rootView.findViewById<ImageView>(R.id.type4_clock_bg)
                ?.also { img ->
                    if (it[config.backgroundImage] != null) {
                        img.setImageBitmap(it[config.backgroundImage])
                        img.background = null
                    } else {
                        PaintDrawable(config.bgColor).apply {
                            setCornerRadius(cornerRadius.toFloat())
                            img.background = this
                        }
                        img.setImageBitmap(null)
                    }
                }
            onDone()
        }
    }

    /**
     * 返回“MM/dd”格式的日期文本。
     */
    fun getDateText(): String = CalendarUtil.formatNow("MM/dd")

    /**
     * 返回星期文本。
     */
    fun getDayOfWeekText(): String = CalendarUtil.nowTime().chineseWeekdayShort
}
