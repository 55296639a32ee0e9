/*
 * Renders a one-day calendar card as a bitmap inside RemoteViews. The flow is: parse the JSON
 * config, inflate an offscreen layout, load the background and border images, bind the weekday and
 * day number, then snapshot the layout. applyConfig stores the font color and typeface in fields,
 * and bindDateText reads them later, so the config must be applied before any text is bound. When
 * the parsed config is null, onComplete is never called.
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
import dranotia.LocaleStrings
import java.util.Calendar
import app.factory.WidgetRenderer

/**
 * 日历日视图组件
 *
 * 显示当日的星期名称和日期数字（1-31）。
 */
open class CalendarDayWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    private val weekdayNames = LocaleStrings.weekdayShortNames
    private val calendar: Calendar = Calendar.getInstance()
    /**
     * The day of month and Calendar.DAY_OF_WEEK (1 for Sunday through 7 for Saturday) are read
     * once here, so every later render from this instance shows the same date.
     */
    private val dayOfMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)
    private val dayOfWeek: Int = calendar.get(Calendar.DAY_OF_WEEK)
    /**
     * This value only holds until applyConfig copies the config's font color. Text is bound only
     * after that, inside the image-loading callback.
     */
    private var fontColor = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT

    /**
     * Pixel radius shared by the rounded background image request and by the PaintDrawable used
     * when no background image is set.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    // ─────────────────────────────────────────────
    // 数据与布局加载
    // ─────────────────────────────────────────────

    override fun loadWidgetData(jsonString: String, onComplete: (viewId: Int, intervalMs: Long, remoteViews: RemoteViews) -> Unit) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)

        // 离屏布局，绑定完成后截图为位图
        val layout = LayoutInflater.from(context).inflate(R.layout.n8Z71lhki4yr, null)

        applyConfig(config, layout) {
            val remoteViews = RemoteViews(context.packageName, R.layout.r9an0ulcji8)
            // The snapshot uses the same width and height pair, in the same order, as the two
            // ImageInfo requests. A null bitmap still yields a RemoteViews, just without the
            // image.
            val bitmap = BitmapUtils.viewToBitmap(measureContentPadding(), backgroundPadding, layout, tag)
            if (bitmap != null) {
                // 将离屏布局的截图放入 RemoteViews
                remoteViews.setImageViewBitmap(R.id.uzeki, bitmap)
            }
            // Runs only after all binding is done. 60000L is passed as the interval in
            // milliseconds, which is one minute.
            onComplete(R.id.rgt05cmx2f39, 60000L, remoteViews)
        }
    }

    // ─────────────────────────────────────────────
    // 异步加载背景图 / 边框图后构建 RemoteViews
    // ─────────────────────────────────────────────

    private fun applyConfig(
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
                width = measureContentPadding(),
                height = backgroundPadding,
                radius = cornerRadius
            ),
            ImageInfo(
                path = config.borderImage,
                width = measureContentPadding(),
                height = backgroundPadding
            )
        )
        // Binding waits for both images. onDone comes last so that the snapshot taken in
        // loadWidgetData includes the background, the border and the text.
        ImageLoader.loadImagesAsync(context, imageInfoList) { imageCache ->
            bindBackground(layout, config, imageCache)
            bindBorderImage(layout, imageCache, config)
            bindDateText(layout)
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
        // A non-empty backgroundImage path shows the cached bitmap and drops any drawable.
        // Otherwise a rounded color fill replaces it and any earlier bitmap is cleared.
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

    private fun bindBorderImage(
        view: View,
        imageCache: Map<String, Bitmap?>,
        config: BlueskyCalendarConfig
    ) {
        view.findViewById<ImageView>(R.id.wxq23gap)
            ?.setImageBitmap(imageCache[config.borderImage])
    }

    /**
     * DAY_OF_WEEK runs from 1 to 7, so the index runs from 0 to 6 and the labels array must hold
     * seven entries starting with Sunday; for example, Monday is 2 and picks index 1.
     */
    private fun bindDateText(view: View) {
        // 星期文本
        view.findViewById<TextView>(R.id.d362rzic5)?.let { tv ->
            tv.text = getDayOfWeekNames()[dayOfWeek - 1]
            tv.typeface = typeface
            tv.setTextColor(fontColor)
        }

        // 日期数字
        view.findViewById<TextView>(R.id.uckmb39zo)?.let { tv ->
            tv.text = "$dayOfMonth"
            tv.typeface = typeface
            tv.setTextColor(fontColor)
        }
    }

    /**
     * Width for the snapshot and for both image requests. It and backgroundPadding are re-read
     * from resources on every call.
     */
    private fun measureContentPadding(): Int = context.resources.getDimensionPixelOffset(R.dimen.pk4j)

    private val backgroundPadding: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.m3ex2)

    /**
     * Open so that subclasses can supply other weekday labels under the same seven-entry indexing.
     */
    open fun getDayOfWeekNames(): Array<String> = weekdayNames
}
