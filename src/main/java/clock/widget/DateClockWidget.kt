/*
 * Renders a text clock widget. loadWidgetData parses the JSON config, takes a cached inflated view
 * keyed by layoutId, width and height, and passes it to renderContent. renderContent loads the
 * background and border images asynchronously, then fills the time, date and AM/PM views and
 * styles one more view, and only then calls back. That callback snapshots the filled view into a
 * bitmap inside a RemoteViews built on a separate host layout. Subclasses change the layout, size
 * or date line by overriding the open members.
 */
package clock.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyTextClockConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit

open class DateClockWidget(context: Context, tag: String) :
    WidgetRenderer(context, tag) {

    /**
     * Read once on first use; the same radius rounds the background image request and is passed
     * again to setRoundedBitmap.
     */
    val cornerSize by lazy { context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356) }

    /**
     * These open getters re-read the dimension on every access, so a subclass override reaches the
     * view key, the snapshot and both image requests.
     */
    open val width: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)

    open val height: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)

    /**
     * 正在使用的模板
     */
    open val layoutId get() = R.layout.layoutId2131558562


    /**1、加载数据**/
    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        // The result may be null; renderContent then calls back at once without styling, and the
        // cached view is snapshotted as it is.
        val remoteConfig = GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java)

        // Every size argument passes width before height: the view key, the snapshot and both
        // image requests.
        val view: View = ViewCache.getView(context, InflaterKey(layoutId, width, height))
        var targetLayoutId = R.layout.layoutId2131558481
        var customRemoteViews = RemoteViews(context.packageName, targetLayoutId)
        // The snapshot has to wait for this callback, because the images arrive asynchronously and
        // the text is set inside the same callback.
        renderContent(remoteConfig, view) {
            // A null bitmap leaves the image view unset, but onComplete still fires.
            val bitmap = BitmapUtils.viewToBitmap(width, height, view, tag)
            if (bitmap != null) {
                customRemoteViews.setImageViewBitmap(R.id.viewId2131362914, bitmap)
            }
            onComplete(R.id.viewId2131363997, TimeUnit.SECONDS.toMillis(3), customRemoteViews)
        }
    }

    fun renderContent(
        config: BlueskyTextClockConfig?,
        view: View,
        onComplete: () -> Unit
    ) {
        if (config == null) {
            onComplete()
            return
        }

        val color = config.fontColor
        val typeface = TypefaceLoader.loadTypeface(
            context,
            config.fontFamilyPath
        )

        val imageTasks = listOf(
            // 背景矩形+圆角
            ImageInfo(config.backgroundImage, width, height, cornerSize),
            // 边框图片
            ImageInfo(config.borderImage, width, height)
        )

        // Bitmaps are looked up by the image path strings, so a path with no entry in the map
        // gives a null bitmap.
        ImageLoader.loadImagesAsync(context, imageTasks) { bitmaps ->
            // 处理背景图
            setRoundedBitmap(
                view.findViewById(R.id.viewId2131362846),
                bitmaps[config.backgroundImage] as Bitmap?,
                config.bgColor, // 叠加色
                cornerSize // 圆角
            )

            setPreviewBitmap(
                view.findViewById(R.id.borderImageView),
                bitmaps[config.borderImage] as Bitmap?
            )

            // 3. 时间 (数字) -> R.id.viewId2131363878
            applyTextStyle(
                view.findViewById(R.id.viewId2131363878),
                formatTime(config.dayOfHours),
                color,
                typeface
            )

            // 5. 完整日期 -> R.id.viewId2131363756
            applyTextStyle(
                view.findViewById(R.id.viewId2131363756),
                getDateLine(),
                null
            )

            // Passes null as the text, together with the shared color and typeface.
            applyTextStyle(
                view.findViewById(R.id.viewId2131362550),
                null,
                color,
                typeface
            )

            // 6. 上下午 -> R.id.viewId2131363734
            applyTextStyle(
                view.findViewById(R.id.viewId2131363734),
                getAmPm(),
                color,
                typeface
            )
            onComplete()
        }
    }

    /**
     * Reads the 24-hour field, so the result does not depend on dayOfHours: hour "11" gives AM,
     * and "12" or later gives PM.
     */
    fun getAmPm(): String {
        val hourStr = CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH")
        val hour24 = hourStr.toInt()
        return if (hour24 < 12) "AM" else "PM"
    }

    open fun getDateLine(): String {
        val timeInfo = CalendarUtil.nowTime()
        return "${timeInfo.monthName} ${timeInfo.monthDay} ${timeInfo.weekdayShortName}."
    }

    /**
     * Only exactly 24 selects the 24-hour pattern. Any other value, such as 12 or 0, falls back to
     * hh, so 13:05 shows as 01:05.
     */
    fun formatTime(formatV: Int): String {
        // 根据传入的格式获取正确的时钟格式
        val clockFormat = if (formatV == 24) "HH:mm" else "hh:mm"
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(), clockFormat)
    }
}
