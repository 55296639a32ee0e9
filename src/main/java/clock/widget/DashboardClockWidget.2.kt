/*
 * Draws a dashboard-style clock into one bitmap and shows it in a RemoteViews image cell.
 * loadWidgetData parses the JSON config and fetches a view from ViewCache using a key of layout,
 * size and tag. It then hands that view to bindViews. bindViews sets the time and weekday/date
 * text right away, then loads the border and optional background images asynchronously. The view
 * is turned into a bitmap only inside bindViews' completion callback, after the images are
 * applied. The result goes to onComplete with a one-minute refresh interval.
 */
package clock.widget

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import image.ImageLoader
import app.image.InflaterKey
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardClockConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit
import dranotia.BitmapUtils
import dranotia.CalendarUtil

/**
 * 仪表盘风格时钟小组件。
 *
 * 它沿用“配置 -> 视图 -> 位图 -> RemoteViews”的主链路，
 * 并额外补充星期、日期和边框等信息层。
 */
class DashboardClockWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Lazy, so the dimension is resolved once on first use. It rounds the background image and the
     * fallback colour drawable alike.
     */
    val cornerRadius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.main_layout_corner_radius)
    }

    /**
     * 当前模板使用的小组件版式。
     */
    val layoutId: Int
        get() = R.layout.widget_dashboard_clock_type1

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
            // Reads the same dimension as width, so the rendered bitmap is always square.
            return context.resources.getDimensionPixelOffset(R.dimen.type13_clock_size)
        }

    /**
     * 从 JSON 加载仪表盘配置后生成最终位图。
     */
    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, interval: Long, remoteViews: RemoteViews) -> Unit
    ) {
        // If the JSON does not parse into a config, the method returns without calling onComplete,
        // so the widget gets no update.
        val model = GsonUtils.fromJsonClass(
            jsonString,
            BlueskyDashboardClockConfig::class.java
        ) ?: return
        // The remote layout only holds an image; all clock content reaches the widget as a
        // prebuilt bitmap.
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_cell_image)
        val view = ViewCache.getView(
            context,
            InflaterKey(layoutId, width, height, tag)
        )
        // The bitmap is captured inside the callback because the border and background are set
        // asynchronously; capturing earlier would draw the view without them.
        bindViews(model, view) {
            val bitmap =
                BitmapUtils.viewToBitmap(width, height, view, viewTag = tag)
            remoteViews.setImageViewBitmap(R.id.ivImage, bitmap)
            // The interval is 60,000 ms, which matches time text that only shows hours and
            // minutes.
            onComplete(R.id.widgetRoot, TimeUnit.MINUTES.toMillis(1), remoteViews)
        }
    }

    /**
     * 组装需要加载的图片列表。
     */
    fun buildImageList(config: BlueskyDashboardClockConfig, width: Int, height: Int): List<ImageInfo> {
        // 边框始终需要读取。
        val resources = mutableListOf(
            ImageInfo(
                config.getBorderImage(),
                width,
                height
            )
        )
        // 背景图仅在配置了时才加入列表。
        if (!TextUtils.isEmpty(config.getBackgroundImage())) {
            // Only the background gets cornerRadius; the border is loaded unrounded. With an empty
            // background path the list holds just the border entry.
            resources.add(
                ImageInfo(
                    config.getBackgroundImage(),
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
        // A null config skips all binding but still signals completion, so the caller draws the
        // view as it currently stands.
        config ?: run {
            onDone()
            return
        }
        val width = width
        val height = height
        val color = config.getFontColor()
        val typeface = config.getTypeFace(context)
        val resources = buildImageList(config, width, height)
        rootView.findViewById<TextView>(R.id.widget_text_clock_type4_time).also { view ->
            view.setTextColor(color)
            view.setTypeface(typeface)
            // Hours and minutes go on separate lines; see formatTime.
            view.text = formatTime(config.getDayOfHours())
        }
        rootView.findViewById<TextView>(R.id.widget_text_clock_type4_date).also { view ->
            view.setTextColor(color)
            // Weekday and MM/dd date are joined by two spaces on one line.
            view.text = "${getDayOfWeekText()}  ${getDateText()}"
        }
        ImageLoader.loadImagesAsync(context, resources) {
            // An empty result leaves both image views unchanged before completing.
            if (it.isEmpty()) {
                onDone()
                return@loadImagesAsync
            }
            // Results are keyed by image path; if the border's path is absent from the map, the
            // view is given a null bitmap.
            rootView.findViewById<ImageView>(R.id.widget_text_clock_type8_img2)
                .also { view -> view.setImageBitmap(it[config.getBorderImage()]) }
            rootView.findViewById<ImageView>(R.id.type4_clock_bg)
                ?.also { img ->
                    if (it[config.getBackgroundImage()] != null) {
                        img.setImageBitmap(it[config.getBackgroundImage()])
                        img.background = null
                    } else {
                        PaintDrawable(config.getBgColor()).apply {
                            setCornerRadius(cornerRadius.toFloat())
                            img.background = this
                        }
                        img.setImageBitmap(null)
                    }
                }
            // Completion runs only after both image views are updated, so the capture in
            // loadWidgetData sees the final state.
            onDone()
        }
    }

    /**
     * 将当前时间格式化成多行文案。
     */
    fun formatTime(hours: Int) = if (hours == 24) {
        // A value of 24 picks 24-hour hours; any other value picks 12-hour. At 14:05 this gives
        // "14\n05" versus "02\n05".
        CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH\nmm")
    } else {
        CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh\nmm")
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
