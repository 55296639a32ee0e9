/*
 * Renders a digital clock widget. loadWidgetData parses the JSON config, takes a cached inflated
 * view keyed by layout and size, and hands it to renderContent. renderContent loads the background
 * and border images asynchronously, then fills separate hour and minute views, the combined time,
 * weekday, date and AM/PM views, and only then calls back. That callback snapshots the filled view
 * into a bitmap set on a RemoteViews built from a separate host layout. Subclasses can override
 * the layout, size, date text and weekday text.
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

open class DigitalClockWidget2(context: Context, tag: String) :
    WidgetRenderer(context, tag) {

    /**
     * Read once on first use and shared by the background image request and setRoundedBitmap.
     */
    val cornerSize by lazy { context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356) }

    /**
     * 正在使用的模板
     */
    open val layoutId get() = R.layout.layoutId2131558550
    /**
     * Height and width read the same dimension, so the view, the image requests and the snapshot
     * are square unless a subclass overrides one of them.
     */
    open val height: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)

    open val width: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)


    /**1、加载数据**/
    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        // A null config makes renderContent call back at once, so the cached view is snapshotted
        // without any new styling.
        val remoteConfig = GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java)

        val view: View = ViewCache.getView(context, InflaterKey(layoutId,width, height))
        var targetLayoutId = R.layout.layoutId2131558481
        var customRemoteViews = RemoteViews(context.packageName, targetLayoutId)
        // The bitmap can only be taken in this callback, after the asynchronous image load has
        // finished and the text has been set.
        renderContent(remoteConfig, view) {
            // A null bitmap leaves the image view unset, but onComplete is still called with the
            // view id and 3000 ms.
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

        // Bitmaps are looked up by the image path strings; a path missing from the map gives null.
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

            // 1. 小时 (时针) -> R.id.viewId2131363879
            applyTextStyle(
                view.findViewById(R.id.viewId2131363879),
                getHourText(config.dayOfHours),
                color,
                typeface
            )

            // 2. 分钟 (分针) -> R.id.viewId2131363882
            applyTextStyle(
                view.findViewById(R.id.viewId2131363882),
                getMinuteText(),
                color,
                typeface
            )

            // 3. 时间 (数字) -> R.id.viewId2131363878
            applyTextStyle(
                view.findViewById(R.id.viewId2131363878),
                formatTime(config.dayOfHours),
                color,
                typeface
            )

            // 4. 星期 -> R.id.viewId2131363915
            applyTextStyle(
                view.findViewById(R.id.viewId2131363915),
                getWeekdayText(),
                null
            )

            // 5. 完整日期 -> R.id.viewId2131363756
            applyTextStyle(
                view.findViewById(R.id.viewId2131363756),
                getDateText(),
                null
            )

            // 6. 上下午 -> R.id.viewId2131363734
            applyTextStyle(
                view.findViewById(R.id.viewId2131363734),
                getAmPm(),
                color,
                typeface
            )
            // Runs only after every view is filled, so loadWidgetData snapshots a complete view.
            onComplete()
        }
    }

    /**
     * Gives the month name and day with no year or padding; it is open so subclasses can change
     * the format.
     */
    open fun getDateText(): String {
        val timeInfo = CalendarUtil.nowTime()
        return "${timeInfo.monthName} ${timeInfo.monthDay}"
    }

    /**
     * Appends a period to the short weekday name.
     */
    open fun getWeekdayText(): String {
        return "${CalendarUtil.nowTime().weekdayShortName}."
    }

    fun getMinuteText(): String {
        // 获取当前分钟部分，HH 为小时，mm 为分钟
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(), "mm")
    }

    /**
     * Decides from the 24-hour field regardless of dayOfHours: "11" gives AM, and "12" or later
     * gives PM.
     */
    fun getAmPm(): String {
        val hourStr = CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH")
        val hour24 = hourStr.toInt()
        return if (hour24 < 12) "AM" else "PM"
    }

    /**
     * Only exactly 24 selects HH:mm; any other value gives hh:mm, so 13:05 shows as 01:05.
     */
    fun formatTime(formatV: Int): String {
        // 根据传入的格式获取正确的时钟格式
        val clockFormat = if (formatV == 24) "HH:mm" else "hh:mm"
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(), clockFormat)
    }

    /**
     * Follows the same rule as formatTime: at 15:07, a value of 24 gives "15" and any other value
     * gives "03".
     */
    fun getHourText(formatV: Int): String {
        // 获取当前小时部分，根据传入的格式
        val clockFormat = if (formatV == 24) "HH" else "hh"
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(), clockFormat)
    }
}
