/*
 * Renders a date widget. It parses a JSON config, inflates a detached layout, loads the background
 * and border images asynchronously, fills in Gregorian and lunar date text, and then draws the
 * whole view into a bitmap shown through RemoteViews. applyConfig stores fontColor and
 * fontTypeface before the images load, and bindDateViews and bindHollowText read them afterwards,
 * so styling must be set before binding. Subclasses can swap the layout, bitmap size, refresh
 * interval and text binding through the open members.
 */
package app.calendar.widget

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import dranotia.LocaleStrings
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.LunarCalendar as LunarDate
import app.image.TypefaceLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.HollowTextView
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyCalendarConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.Calendar
import java.util.Date
import app.factory.WidgetRenderer

/**
 * 日历日期小部件
 */
open class CalendarDateWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    open fun getLayoutId() = R.layout.widget_calendar_date
    open fun getTitleSize(): Int = context.resources.getDimensionPixelOffset(R.dimen.date_widget_width)
    open fun getSubtitleSize(): Int = context.resources.getDimensionPixelOffset(R.dimen.date_widget_height)
    /**
     * Refresh interval handed to onComplete: 60 × 1000 = 60,000 ms, one minute.
     */
    open fun getUpdateIntervalMillis(): Long = 60 * 1000L
    open val imageSize = context.resources.getDimensionPixelSize(R.dimen.widget_corner_radius)
    private val fallbackLabels = LocaleStrings.longWeekdayNames
    /**
     * Null means no configured color; bindHollowText then skips the hollow background color.
     */
    open var fontColor: Int? = null
    open var fontTypeface: Typeface = Typeface.DEFAULT

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, intervalMillis: Long, remoteViews: RemoteViews) -> Unit
    ) {
        // The config may be null; applyConfig then returns at once, so neither the bitmap nor
        // onComplete is produced.
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null)
        applyConfig(config, view) {
            val views = RemoteViews(context.packageName, R.layout.widget_remote_image)
            // Renders the view at getTitleSize() by getSubtitleSize() pixels; if no bitmap comes
            // back, the RemoteViews is still delivered, only without an image.
            BitmapUtils.viewToBitmap(getTitleSize(), getSubtitleSize(), view, tag)
                ?.let { views.setImageViewBitmap(R.id.widget_image, it) }
            onComplete(R.id.widget_root, getUpdateIntervalMillis(), views)
        }
    }

    private fun applyConfig(config: BlueskyCalendarConfig?, view: View, onDone: () -> Unit) {
        config ?: return
        fontColor = config.getFontColorOrNull()
        fontTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        // Only the background entry carries imageSize as a fourth argument; the border is
        // requested at the same width and height without it.
        val imageInfoList = listOf(
            ImageInfo(config.backgroundImage, getTitleSize(), getSubtitleSize(), imageSize),
            ImageInfo(config.borderImage, getTitleSize(), getSubtitleSize()),
        )
        // Binding and onDone run inside this callback, so the view is rendered only after
        // bitmapMap is available.
        ImageLoader.loadImagesAsync(context, imageInfoList) { bitmapMap ->
            view.findViewById<ImageView>(R.id.background_image).apply {
                setRoundedBitmap(this, bitmapMap[config.backgroundImage], config.getBgColor(), imageSize)
            }
            view.findViewById<ImageView>(R.id.border_image).apply {
                setPreviewBitmap(this, bitmapMap[config.borderImage])
            }
            bindDateViews(view)
            onDone()
        }
    }

    open fun bindDateViews(view: View) {
        val nowCal = Calendar.getInstance()
        val day = nowCal.get(Calendar.DAY_OF_MONTH)

        view.findViewById<TextView>(R.id.date_text).apply {
            applyTextStyle(this, getDatePattern(), fontColor, fontTypeface)
        }
        bindHollowText(view)
        view.findViewById<TextView>(R.id.day_text).apply {
            applyTextStyle(this, day.toString(), fontColor, fontTypeface)
        }

        // ===== 农历月份和日期 =====
        val lunar = LunarDate.of(Date())
        // Month and day joined around 月, e.g. month 8 and day 15 give "8月15".
        val lunarText = "${lunar.month}月${lunar.day}"
        view.findViewById<TextView>(R.id.lunar_text).apply {
            applyTextStyle(this, lunarText, fontColor, fontTypeface)
        }
        view.findViewById<TextView>(R.id.extra_text).apply {
            // Passes null as the text for extra_text, together with the shared color and typeface.
            applyTextStyle(this, null, fontColor, fontTypeface)
        }
    }

    open fun bindHollowText(view: View) {
        view.findViewById<HollowTextView>(R.id.highlight_text).apply {
            // A non-null fontColor becomes the hollow background, while the text itself is styled
            // with a null color.
            fontColor?.let { setHollowBackgroundColor(it) }
            applyTextStyle(this, CalendarUtil.nowTime().monthDay.toString(), null, fontTypeface)
        }
    }

    /** 按 yyyy.MM.dd 格式化的当前日期 */
    open fun getDatePattern(): String {
        return CalendarUtil.formatNow("yyyy.MM.dd")
    }

}
