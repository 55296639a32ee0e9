/*
 * Renders a month-style calendar card the same way as the day card: parse the config, inflate an
 * offscreen layout, load the background and border images, bind the labels, then snapshot the view
 * into RemoteViews with a one-minute interval. The month-year and weekday labels come from
 * CalendarUtil.nowTime() at bind time, while the day of month, day of year and week of year are
 * fixed at construction. loadTheme sets the font color and typeface before any label is bound. A
 * null config ends the flow without calling onComplete.
 */
package app.calendar.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.TypefaceLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyCalendarConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import dranotia.LocaleStrings
import java.util.Calendar
import app.factory.WidgetRenderer

/**
 * 日历月视图组件
 *
 * 显示当月的年份、月份、日期等信息：
 * - 月份和年份
 * - 当天日期数字和星期简写
 * - 今年第几天和今年第几周
 */
open class CalendarMonthWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    private val weekdayTitles = LocaleStrings.weekdayShortNames
    private val monthNames = LocaleStrings.monthNames
    private val calendar: Calendar = Calendar.getInstance()
    private var month: Int = calendar.get(Calendar.MONTH)
    private val dayOfMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)
    private val dayOfWeek: Int = calendar.get(Calendar.DAY_OF_WEEK)
    private val dayOfYear: Int = calendar.get(Calendar.DAY_OF_YEAR)
    /**
     * WEEK_OF_YEAR follows the default locale's first weekday and minimal days in the first week,
     * since Calendar.getInstance() uses that locale.
     */
    private val weekOfYear: Int = calendar.get(Calendar.WEEK_OF_YEAR)
    /**
     * Replaced by the config's font color in loadTheme before the labels are bound in its
     * callback.
     */
    private var fontColor = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT

    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    // ─────────────────────────────────────────────
    // 数据与布局加载
    // ─────────────────────────────────────────────

    override fun loadWidgetData(jsonString: String, onComplete: (viewId: Int, intervalMs: Long, remoteViews: RemoteViews) -> Unit) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)

        // 离屏布局，绑定完成后截图为位图
        val layout = LayoutInflater.from(context).inflate(R.layout.dq9y, null)

        loadTheme(config, layout) {
            val remoteViews = RemoteViews(context.packageName, R.layout.r9an0ulcji8)
            // Width comes from getContentPadding and height from measureContentPadding, matching
            // the ImageInfo requests. Here measureContentPadding reads a different dimension than
            // the method of the same name in CalendarDayWidget, though the resource pair is the
            // same.
            val bitmap = BitmapUtils.viewToBitmap(getContentPadding(), measureContentPadding(), layout, tag)
            if (bitmap != null) {
                // 将离屏布局的截图放入 RemoteViews
                remoteViews.setImageViewBitmap(R.id.uzeki, bitmap)
            }
            // Called only after every label is bound. Without a bitmap, the RemoteViews is still
            // delivered, just without the image.
            onComplete(R.id.rgt05cmx2f39, 60000L, remoteViews)
        }
    }

    // ─────────────────────────────────────────────
    // 异步加载背景图 / 边框图后构建 RemoteViews
    // ─────────────────────────────────────────────

    private fun loadTheme(
        config: BlueskyCalendarConfig?,
        layout: View,
        onDone: () -> Unit
    ) {
        if (config == null) return
        fontColor = config.getFontColor()
        val resolvedTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        typeface = resolvedTypeface
        val imageInfoList = listOf(
            ImageInfo(
                path = config.backgroundImage,
                width = getContentPadding(),
                height = measureContentPadding(),
                radius = cornerRadius
            ),
            ImageInfo(
                path = config.borderImage,
                width = getContentPadding(),
                height = measureContentPadding()
            )
        )
        // All binding waits for both images, and onDone comes last so that the snapshot sees every
        // label.
        ImageLoader.loadImagesAsync(context, imageInfoList) { imageCache ->
            bindBackground(layout, config, imageCache)
            bindBorder(layout, imageCache, config)
            bindDateLabels(layout)
            onDone()
        }
    }

    // ─────────────────────────────────────────────
    // 离屏 View 绑定
    // ─────────────────────────────────────────────

    private fun bindBackground(
        view: View,
        config: BlueskyCalendarConfig,
        imageCache: Map<String, Bitmap?>
    ) {
        val iv = view.findViewById<ImageView>(R.id.u0xwv7sma2) ?: return
        // A non-empty background path shows the cached bitmap with no drawable. An empty path gets
        // a rounded fill in the config's background color, and the bitmap is cleared.
        if (!TextUtils.isEmpty(config.backgroundImage)) {
            iv.setImageBitmap(imageCache[config.backgroundImage])
            iv.background = null
        } else {
            val bgDrawable = PaintDrawable(config.getBgColor())
            bgDrawable.setCornerRadius(cornerRadius.toFloat())
            iv.background = bgDrawable
            iv.setImageBitmap(null)
        }
    }

    private fun bindBorder(
        view: View,
        imageCache: Map<String, Bitmap?>,
        config: BlueskyCalendarConfig
    ) {
        view.findViewById<ImageView>(R.id.wxq23gap)
            ?.setImageBitmap(imageCache[config.borderImage])
    }

    /**
     * Each label is skipped when its view is absent from the layout. The month-year and weekday
     * labels take only the color, while the other three also take the typeface. Day of year and
     * week of year go through format strings; for example, the first of February gives a day of
     * year of 32.
     */
    private fun bindDateLabels(view: View) {
        // 月份和年份文本
        view.findViewById<TextView>(R.id.n2)?.let { tv ->
            tv.text = getMonthYearText()
            tv.setTextColor(fontColor)
        }

        // 星期文本
        view.findViewById<TextView>(R.id.d362rzic5)?.let { tv ->
            tv.text = getDateText()
            tv.setTextColor(fontColor)
        }

        // 日期数字
        view.findViewById<TextView>(R.id.uckmb39zo)?.let { tv ->
            tv.text = "$dayOfMonth"
            tv.typeface = typeface
            tv.setTextColor(fontColor)
        }

        // 今年第几天
        view.findViewById<TextView>(R.id.zq4j2d9noc)?.let { tv ->
            tv.text = tv.context.getString(R.string.xuziZt4,dayOfYear)
            tv.typeface = typeface
            tv.setTextColor(fontColor)
        }

        // 今年第几周
        view.findViewById<TextView>(R.id.jtern86)?.let { tv ->
            tv.text = tv.context.getString(R.string.renrodex,weekOfYear)
            tv.typeface = typeface
            tv.setTextColor(fontColor)
        }
    }

    /**
     * Read fresh on each call, unlike the fields fixed at construction. Open so that subclasses
     * can change the weekday label.
     */
    open fun getDateText(): String {
        return CalendarUtil.nowTime().weekdayShortName.toString()
    }

    /**
     * Joins the month name and the year with a single space.
     */
    open fun getMonthYearText(): String {
        val time = CalendarUtil.nowTime()
        return "${time.monthName} ${time.year}"
    }

    private fun getContentPadding(): Int = context.resources.getDimensionPixelOffset(R.dimen.pk4j)

    /**
     * Height for the snapshot and for both image requests, re-read from resources on each call.
     */
    private fun measureContentPadding(): Int = context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
}
