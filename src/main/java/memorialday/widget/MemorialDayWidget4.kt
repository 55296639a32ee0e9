/*
 * Builds a memorial-day widget image by parsing a JSON config, styling a cached inflated view, and
 * rendering that view into a RemoteViews bitmap. The steps run as a chain of callbacks. Static
 * styling comes first, then the async background and border image load. Its callback launches a
 * coroutine that reads HolidayCache and binds holiday rows. Only after that are the bitmap and
 * onComplete produced. Subclasses change the layout and size through the open layoutId, itemWidth
 * and itemHeight.
 */
package memorialday.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import dranotia.BitmapUtils
import app.holiday.HolidayCache
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyHolidayConfig
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import app.factory.WidgetRenderer

open class MemorialDayWidget4(context: Context, tag: String) : WidgetRenderer(context, tag) {

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int,  refreshMills: Long, views: RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass(
            jsonString, BlueskyMemorialDayConfig::class.java
        )
        // The key combines layoutId, itemWidth and itemHeight, so a subclass overriding any of
        // them gets its own cache entry.
        val inflated = ViewCache.getView(
            context,
            InflaterKey(layoutId, itemWidth, itemHeight)
        )

        // If config is null, fetchHolidayThen does nothing and onComplete is never invoked.
        fetchHolidayThen(config, inflated) {
            val widgetView = RemoteViews(context.packageName, R.layout.layoutId2131558481)
            // This runs only after every binding step has written into inflated, so the bitmap
            // captures the finished view.
            val itemBitmap = BitmapUtils.viewToBitmap(itemWidth, itemHeight, inflated, tag)
            widgetView.setImageViewBitmap(R.id.viewId2131362914, itemBitmap)

            // The refresh interval is 2 minutes, which is 120000 ms.
            onComplete(R.id.viewId2131363997, TimeUnit.MINUTES.toMillis(2L), widgetView)
        }
    }

    /**
     * 拉取节日数据后填充视图，完成后回调 onDone
     */
    private fun fetchHolidayThen(config: BlueskyMemorialDayConfig?, view: View, onDone: () -> Unit) {
        config?.let { cfg ->
            bindStaticViews(cfg, view) {
                MainScope().launch {
                    val response = HolidayCache.load()
                    // onDone still fires when the cache returns null, so the widget renders with
                    // static styling only.
                    if (response != null) {
                        bindHolidayViews(cfg, view, response.getLastHolidayInfo())
                    }
                    onDone()
                }
            }
        }
    }

    // ─── 数据绑定 ───────────────────────────────────────────────────────────────

    /**
     * 绑定动态节日名称、状态标签、倒计时文字
     */
    private fun bindHolidayViews(config: BlueskyMemorialDayConfig, view: View, list: List<BlueskyHolidayConfig>) {
        val color = config.fontColor
        val typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        for ((index, nameId) in nameViewIds.withIndex()) {
            // List entries map to rows by position, and each loop reads indices 0 to 4, so the
            // list needs at least five entries.
            val hc = list[index]
            view.findViewById<TextView>(nameId).applyTextStyle(hc.name, color, typeface = typeface)
        }

        // 仅 holiday == 1 的节日显示状态标签
        for ((index, statusId) in statusViewIds.withIndex()) {
            val visibility = if (list[index].holiday == 1) View.VISIBLE else View.GONE
            view.findViewById<TextView>(statusId).applyTextStyle(null, color, typeface, visibility)
        }

        for ((index, timeId) in timeViewIds.withIndex()) {
            val hc = list[index]
            // Only the first row shows holidayTimeStr; the remaining rows use the formatted
            // getTimeStr().
            val text = if (index == 0) hc.holidayTimeStr else hc.getTimeStr()
            view.findViewById<TextView>(timeId).applyTextStyle(text, color, typeface = typeface)
        }
        // viewId2131363833 is also in headerViewIds, so its static styling runs first and its text
        // is set here afterwards.
        val tmp = list[0]
        view.findViewById<TextView>(R.id.viewId2131363833).
            applyTextStyle(
                BlueskyHolidayConfig.daysUntil(
                    tmp.startTime,
                ), color,
                typeface = typeface
            )
    }

    /**
     * 绑定样式类属性（颜色、背景图）
     */
    private fun bindStaticViews(config: BlueskyMemorialDayConfig, view: View, onDone: () -> Unit) {
        val color = config.fontColor
        val typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        val text = BlueskyHolidayConfig.daysLeftInWeek()
        view.findViewById<TextView>(R.id.viewId2131363924)
            .applyTextStyle(text, color, typeface = typeface)
        for (id in headerViewIds) {
            view.findViewById<TextView>(id).applyTextStyle(null, color, typeface = typeface)
        }

        // Only the background is clipped with cornerRadius; the border image keeps square corners.
        val imageInfos = listOf(
            ImageInfo(config.backgroundImage, itemWidth, itemHeight, cornerRadius),
            ImageInfo(config.borderImage, itemWidth, itemHeight),
        )

        ImageLoader.loadImagesAsync(context, imageInfos) { loaded ->
            setRoundedBitmap(view.findViewById<ImageView>(R.id.viewId2131362846),
                loaded[config.backgroundImage],
                config.getBgColor(),
                cornerRadius
            )
            setPreviewBitmap(view.findViewById<ImageView>(R.id.borderImageView), loaded[config.borderImage])
            onDone()
        }
    }

    /**
     * This is read once at construction and uses getDimensionPixelSize, which rounds, unlike the
     * getDimensionPixelOffset getters, which truncate.
     */
    private val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)

    open val layoutId: Int
        get() = R.layout.layoutId2131558587

    /**
     * Each of these getters builds a new array on every access, and an id's position matches the
     * holiday list index it binds.
     */
    val timeViewIds: Array<Int>
        get() = arrayOf(R.id.viewId2131363828, R.id.viewId2131363829, R.id.viewId2131363830, R.id.viewId2131363831, R.id.viewId2131363832)
    val nameViewIds: Array<Int>
        get() = arrayOf(R.id.viewId2131363823, R.id.viewId2131363824, R.id.viewId2131363825, R.id.viewId2131363826, R.id.viewId2131363827)
    val statusViewIds: Array<Int>
        get() = arrayOf<Int>(R.id.statusView0, R.id.viewId2131363772, R.id.viewId2131363773, R.id.viewId2131363774, R.id.viewId2131363775)
    val headerViewIds: Array<Int>
        get() = arrayOf(R.id.viewId2131363836, R.id.viewId2131363833, R.id.viewId2131363927, R.id.headerView4)

    /**
     * Together with itemHeight, this sets the bitmap size, the image request sizes and the cache
     * key.
     */
    open val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)

    open val itemHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)

}
