/*
 * Renders a clock widget off-screen and hands it over as a RemoteViews. The JSON config is parsed,
 * and a cached view for the layout and size gets its images, font and current time texts. That
 * view is then drawn into a bitmap and placed into a RemoteViews. Subclasses change the layout,
 * size, weekday and date texts, or style extra views, while keeping the same pipeline. The view is
 * only drawn once applyConfig calls back, which happens after the async image load.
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
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyTextClockConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.CalendarUtil as TimeUtils
import java.util.Locale
import java.util.concurrent.TimeUnit

open class ClockWidgetBase(context: Context, tag: String) :
    WidgetRenderer(context, tag) {

    /**
     * Width and height default to the same square dimension. Together they feed the view cache
     * key, the image load sizes and the bitmap size, so an override changes all three.
     */
    open val widgetWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.clock_widget_size)
    open val widgetHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.clock_widget_size)
    /**
     * Lazy, so it is read from resources once per instance. Only the background uses it; the
     * border image gets no radius.
     */
    val cornerRadius by lazy { context.resources.getDimensionPixelSize(R.dimen.clock_widget_corner_radius) }
    open val layoutId: Int
        get() = R.layout.layout_clock_widget

    // 子类可在此为额外的文字视图设置文字色
    open fun bindTextViews(parent: View, fontColor: Int) {}

    /**
     * Locale.ROOT keeps the upper-casing independent of the device locale.
     */
    open fun getWeekdayText(): String =
        TimeUtils.nowTime().weekdayShortName.uppercase(Locale.ROOT)
    open fun getDateText(): String {
        val now = TimeUtils.nowTime()
        // The day is zero-padded to two digits, e.g. day 5 becomes "05", and the three parts are
        // joined with single spaces.
        return "${now.monthName} ${String.format("%02d", now.monthDay)} ${now.year}"
    }

    val minuteText: String
        get() {
            return TimeUtils.formatTime(TimeUtils.nowMillis(), "mm")
        }

    val amPmText: String
        get() {
            // Reads the 24-hour field, so hours 0 to 11 give AM and 12 to 23 give PM; 12:30 is PM.
            val currentHour = TimeUtils.formatTime(TimeUtils.nowMillis(), "HH").toInt()
            val apText = if (currentHour < 12) "AM" else "PM"
            return apText
        }

    fun getHourText(hourFormat: Int): String {
        // Only the value 24 selects the 24-hour pattern. Any other value, such as 12, uses hh, so
        // 13:07 gives "01".
        val pattern = if (hourFormat == 24) "HH" else "hh"
        return TimeUtils.formatTime(TimeUtils.nowMillis(), pattern)
    }

    fun getTimeText(hourFormat: Int): String {
        val pattern = if (hourFormat == 24) "HH:mm" else "hh:mm"
        return TimeUtils.formatTime(TimeUtils.nowMillis(), pattern)
    }

    /**
     * Steps run in order: parse, fetch view, build RemoteViews, then style. The bitmap is captured
     * only inside the applyConfig callback, so it shows the loaded images and texts.
     */
    override fun loadWidgetData(jsonString: String, onComplete: (w: Int, min: Long, rv: RemoteViews) -> Unit) {

        val config = GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java)

        // 1) 按布局和尺寸获取视图
        val view = ViewCache.getView(
            context, InflaterKey(layoutId, widgetWidth, widgetHeight)
        )

        // 2) RemoteViews
        val views =
            RemoteViews(context.packageName, R.layout.layout_widget_remote)

        // 3) 变更视图并出图
        applyConfig(config, view) {
            val bm =
                BitmapUtils.viewToBitmap(widgetWidth, widgetHeight, view, tag)
            // A null bitmap leaves the image view unset, but onComplete is still called.
            if (bm != null) views.setImageViewBitmap(R.id.widgetImageView, bm)
            // Passes the widget root id, 3 seconds converted to 3000 ms, and the filled
            // RemoteViews.
            onComplete(
                R.id.widgetRoot, TimeUnit.SECONDS.toMillis(3), views
            )
        }
    }

    /** 按配置加载背景/边框图片，设置文字颜色与字体 */
    private fun applyConfig(
        config: BlueskyTextClockConfig?, root: View, onFinish: () -> Unit
    ) {
        // With no config nothing is styled, and the cached view is drawn as it stands.
        if (config == null) {
            onFinish(); return
        }

        val fontColor = config.fontColor
        val tf = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        // —— 图片加载 —— //
        val imageInfo1 = ImageInfo(config.backgroundImage, widgetWidth, widgetHeight, cornerRadius)
        val imageInfo2 = ImageInfo(config.borderImage, widgetWidth, widgetHeight)
        ImageLoader.loadImagesAsync(
            context, listOf(imageInfo1, imageInfo2)
        ) { imageMap ->
            setRoundedBitmap(root.findViewById(R.id.backgroundImageView), imageMap[config.backgroundImage] as Bitmap?, config.bgColor, cornerRadius)
            setPreviewBitmap(root.findViewById(R.id.borderImageView), imageMap[config.borderImage] as Bitmap?)
            applyTextStyle(root.findViewById(R.id.hourTextView), getHourText(config.dayOfHours), fontColor, tf)
            applyTextStyle(root.findViewById(R.id.minuteTextView), minuteText, fontColor, tf)
            applyTextStyle(root.findViewById(R.id.timeTextView), getTimeText(config.dayOfHours), fontColor, tf)
            // Weekday and date get only the color, not the loaded typeface.
            applyTextStyle(root.findViewById(R.id.weekdayTextView), getWeekdayText(), fontColor)
            applyTextStyle(root.findViewById(R.id.dateTextView), getDateText(), fontColor)
            applyTextStyle(root.findViewById(R.id.amPmTextView), amPmText, fontColor, tf)
            // Runs after the base texts so subclasses can style extra views. onFinish must come
            // last because it triggers the bitmap capture.
            bindTextViews(root, fontColor)
            onFinish()
        }
    }
}
