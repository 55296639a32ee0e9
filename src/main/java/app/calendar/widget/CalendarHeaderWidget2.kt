/*
 * Renders a header-style calendar widget. The JSON config is parsed, fontColor and typeface are
 * set from it, and background and border images load asynchronously. The callback then fills
 * month/year, weekday, day-of-month, day-of-year and week-of-year labels before the layout is
 * snapshotted into a bitmap inside RemoteViews. Many members are open, so subclasses can swap the
 * layout, sizes, corner radius, texts, refresh interval and date binding while keeping the same
 * load, bind and snapshot sequence.
 */
package app.calendar.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.TypefaceLoader
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import dranotia.LocaleStrings
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyCalendarConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.Calendar

/**
 * 日历小部件渲染器
 *
 * 该类负责将日历的 JSON 配置渲染为 RemoteViews，
 * 供桌面小部件使用。支持显示月份、星期、日期、自定义背景等，
 * 并加载字体和背景图。
 */
open class CalendarHeaderWidget2(context: Context, tag: String) : WidgetRenderer(context, tag) {
    private val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    /**
     * Null until a config is applied, then whatever getFontColorOrNull returns; passed as-is to
     * applyTextStyle.
     */
    open var fontColor: Int? = null
    open var typeface: Typeface = Typeface.DEFAULT
    /**
     * 60 * 1000 = 60,000 ms between refreshes; open so subclasses can change it.
     */
    open fun getUpdateIntervalMillis() = 60 * 1000L
    open val layoutId: Int
        get() = R.layout.layoutId2131558752

    /**
     * applyConfig calls this instead of reading the field, so an override changes the radius used
     * for both the image request and the rounded bitmap.
     */
    open fun getCornerRadius(): Int {
        return cornerRadius
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (
            index: Int,
            updateTimeMillis: Long,
            remoteViews: RemoteViews
        ) -> Unit
    ) {
        // Parsed before inflating; a null result makes applyConfig return at once, so onComplete
        // is never called.
        val calendarConfig: BlueskyCalendarConfig? =
            GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)
        val layout: View = LayoutInflater.from(context).inflate(layoutId, null)
        applyConfig(calendarConfig, layout) {
            val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)
            BitmapUtils.viewToBitmap(
                bitmapWidth,
                bitmapHeight, layout, tag
            )?.let {
                remoteViews.setImageViewBitmap(R.id.viewId2131362914, it)
            }
            // The snapshot uses bitmapWidth by bitmapHeight, the same size the images were decoded
            // at.
            onComplete(R.id.viewId2131363997, getUpdateIntervalMillis(), remoteViews)
        }
    }

    /**
     * Called from the image callback after background and border are set; every label goes through
     * applyTextStyle with the shared fontColor and typeface.
     */
    open fun bindDateViews(layout: View) {
        val calendar = Calendar.getInstance()
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        // WEEK_OF_YEAR follows the default locale's first day of week and minimal days in the
        // first week.
        val weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR)
        val month = calendar.get(Calendar.MONTH)
        val today = calendar.get(Calendar.DAY_OF_MONTH)
        val weekday = calendar.get(Calendar.DAY_OF_WEEK)

        applyTextStyle(layout.findViewById(R.id.viewId2131363200), monthYearText, fontColor, typeface)
        applyTextStyle(layout.findViewById(R.id.viewId2131363982), dayOfMonthText, fontColor, typeface)
        applyTextStyle(
            layout.findViewById(R.id.uckmb39zo),
            today.toString(),
            fontColor, typeface
        )
        val dayTextView: TextView? = layout.findViewById(R.id.viewId2131362606)
        // Day of year and week number are formatted into string resources, so the surrounding
        // wording comes from resources.
        applyTextStyle(dayTextView, context.getString(R.string.xuziZt4, dayOfYear), fontColor, typeface)
        val weekTextView: TextView? = layout.findViewById(R.id.jtern86)
        applyTextStyle(
            weekTextView,
            context.getString(R.string.renrodex, weekOfYear), fontColor, typeface
        )

        // Hidden on every bind.
        layout.findViewById<TextView>(R.id.viewId2131362965)?.visibility = View.GONE
    }

    private fun applyConfig(config: BlueskyCalendarConfig?, view: View, onFinish: () -> Unit) {
        if (config == null) return
        fontColor = config.getFontColorOrNull()
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        val images = listOf(
            ImageInfo(config.backgroundImage, bitmapWidth, bitmapHeight, getCornerRadius()),
            ImageInfo(config.borderImage, bitmapWidth, bitmapHeight)
        )
        // Results are keyed by image path, so config.backgroundImage and config.borderImage act as
        // lookup keys; bindDateViews and then onFinish run last so the snapshot includes every
        // label.
        ImageLoader.loadImagesAsync(context, images) { data ->
            setRoundedBitmap(
                view.findViewById(R.id.viewId2131362846),
                data[config.backgroundImage] as Bitmap?,
                config.getBgColor(), getCornerRadius()
            )
            setPreviewBitmap(
                view.findViewById(R.id.wxq23gap),
                data[config.borderImage] as Bitmap?
            )
            bindDateViews(view)
            onFinish()
        }
    }

    open val bitmapWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)

    open val bitmapHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)

    /**
     * Month name and year joined by a single space, both taken from one CalendarUtil.nowTime()
     * call.
     */
    open val monthYearText: String
        get() {
            val time = CalendarUtil.nowTime()
            return time.monthName + " " + time.year
        }

    /**
     * Returns only the short weekday name of the current time, shown in the second label bound by
     * bindDateViews.
     */
    open val dayOfMonthText: String
        get() {
            val weekDayText = CalendarUtil.nowTime().weekdayShortName.toString()
            return weekDayText
        }

    private val monthNames: Array<String> = LocaleStrings.monthNames
    private val weekdayShortNames: Array<String> = LocaleStrings.weekdayShortNames
}
