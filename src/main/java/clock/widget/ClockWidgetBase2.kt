/*
 * Renders a text clock widget as a bitmap: loadWidgetData parses a JSON config, takes a view for
 * layoutId from ViewCache, and hands both to bindConfig. bindConfig loads the background and
 * border images asynchronously, then in the load callback fills the time, date, week-day and label
 * views, and runs the passed block last. That block draws the view into a bitmap of widgetWidth by
 * widgetHeight and puts it into a RemoteViews container. It then reports the container through
 * onComplete together with a 1000 ms value. Subclasses change size and layout by overriding
 * widgetWidth, widgetHeight and layoutId, and the date, week-day and card styling through the
 * other open members.
 */
package clock.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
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
import dranotia.CalendarUtil
import java.util.concurrent.TimeUnit

open class ClockWidgetBase2(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Read from the text_clock_height dimension, the same one the default widgetHeight uses, and
     * used only as part of the ViewCache key in loadWidgetData.
     */
    private val layoutTopMargin =
        context.resources.getDimensionPixelOffset(R.dimen.text_clock_height)

    /**
     * Read from text_clock_width, the same dimension as the default widgetWidth, and used only in
     * the ViewCache key.
     */
    private val bgWidth =
        context.resources.getDimensionPixelOffset(R.dimen.text_clock_width)

    /**
     * Passed as padding when loading the background image, and reused as the corner radius of the
     * plain-color background.
     */
    private val bgPadding = context.resources.getDimensionPixelSize(R.dimen.text_clock_bg_padding)

    /**
     * Corner radius of the translucent cards built by createCardBackground.
     */
    private val radius = context.resources.getDimensionPixelSize(R.dimen.text_clock_card_radius)

    @SuppressLint("SetTextI18n")
    private fun bindConfig(
        config: BlueskyTextClockConfig?,
        view: View,
        block: () -> Unit
    ) {
        // With a null config nothing is loaded and block never runs, so loadWidgetData never calls
        // onComplete in that case.
        if (config == null) {
            return
        }
        val fontColor = config.fontColor

        val fontTypeFace =
            TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        val fontDefaultTypeFace =
            TypefaceLoader.loadTypeface(context, config.fontFamilyDefaultPath)

        // Both images are requested at the widget size; the callback receives a lookup keyed by
        // image path, and every view update happens inside it, after loading.
        ImageLoader.loadImagesAsync(
            context = context,
            imageInfos = mutableListOf(
                ImageInfo(
                    config.backgroundImage,
                    widgetWidth,
                    widgetHeight,
                    bgPadding
                ),
                ImageInfo(
                    config.borderImage,
                    widgetWidth,
                    widgetHeight
                )
            )
        ) {
            //背景大图
            view.findViewById<ImageView>(R.id.iv_background)?.let { img ->
                var background: Drawable? = null
                // With an image, background stays null, so the assignment below clears any earlier
                // plain-color background; without one, a rounded bgColor drawable is used and the
                // image bitmap is cleared.
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    val bitmap = it[config.backgroundImage]
                    img.setImageBitmap(bitmap)
                } else {
                    background = PaintDrawable(config.bgColor).apply {
                        setCornerRadius(bgPadding.toFloat())
                    }
                    img.setImageBitmap(null)
                }
                img.background = background

                view.findViewById<ImageView>(R.id.iv_frame)?.let { border ->
                    border.setImageBitmap(it[config.borderImage])
                }
            }


            //时间
            val nowTime = CalendarUtil.nowTime()
            view.findViewById<TextView>(R.id.tv_time)?.let {

                val hour: String =
                    formatHour(config.dayOfHours)
                // Minutes and seconds are zero-padded, so 9 h 5 min 7 s in 24-hour mode reads
                // "09:05:07", with the hour padded by the HH pattern.
                val min: String = String.format("%02d", nowTime.minute)
                val second: String = String.format("%02d", nowTime.second)

                it.text = "$hour:$min:$second"

                // Font paths containing DS_Digital.ttf get 0.1 em extra spacing; both branches set
                // the value, so the result never depends on an earlier value on the view.
                if ("DS_Digital.ttf" in config.fontFamilyPath) {
                    it.letterSpacing = 0.1f
                } else {
                    it.letterSpacing = 0f
                }

                // Bold style is derived from the config font; the date line below uses the font
                // from the default path instead.
                it.typeface = Typeface.create(fontTypeFace, Typeface.BOLD)
                it.setTextColor(fontColor)
            }

            view.findViewById<TextView>(R.id.tv_date)?.let {
                it.text = formatDateLine()
                it.typeface = fontDefaultTypeFace
                it.setTextColor(fontColor)
                it.background = createCardBackground()
            }
            //改变每周的颜色
            view.applyTextColors(config)
            //改变所有的颜色
            view.applyFontColor(config)


            //加载完成回调
            block()
        }
    }

    private fun View.applyFontColor(config: BlueskyTextClockConfig) {
        val ids = listOf(
            R.id.tv_label_1,
            R.id.tv_label_2,
            R.id.tv_label_3
        )
        // Every layout used here must contain all three label ids, since each lookup result is
        // used without a null check.
        ids.forEach {
            findViewById<TextView>(it).setTextColor(config.fontColor)
        }
    }

    /**
     * 获取半透明颜色表示未选择的数字
     * @receiver BlueskyTextClockConfig
     * @return Int
     */
    open fun BlueskyTextClockConfig.getTranslucentColor(): Int {
        // Keeps the font's RGB and replaces alpha with 0x3F (63 of 255), so 0xFFFF0000 becomes
        // 0x3FFF0000.
        val argb = 0x3F
        val rgb = (fontColor and 0x00FFFFFF)
        return (argb shl 24) or rgb
    }

    /**
     * 对字母数字进行设置颜色
     * @param config BlueskyTextClockConfig
     */
    private fun View.applyTextColors(config: BlueskyTextClockConfig) {


        // 获取当前星期的索引
        val dayOfWeekIndex = getSlotIndex()
        // The index from getSlotIndex picks one of the seven week-day ids below and must be 0 to
        // 6, or the list lookup throws; e.g. 2 highlights tv_week_day_3 while the other six get
        // the translucent color.
        val layout = findViewById<LinearLayout>(R.id.ll_week)

        layout?.background = createCardBackground()
        val textColorTranslucent = config.getTranslucentColor()

        // 创建一个列表，用来存储每一列的TextView数据
        val componentList = mutableListOf<Int>(
            R.id.tv_week_day_1,R.id.tv_week_day_2,R.id.tv_week_day_3,
            R.id.tv_week_day_4,R.id.tv_week_day_5,R.id.tv_week_day_6,
            R.id.tv_week_day_7
        )
        // 获取当前星期几对应的TextView id
        val currentDayId = componentList[dayOfWeekIndex]

        // 移除当前星期对应的TextView id
        componentList.removeAt(dayOfWeekIndex)
        // 对其余的TextView设置颜色
        componentList.map {
            // Removing the current id first keeps it out of this translucent pass; each remaining
            // id must exist in the layout.
            findViewById<TextView>(it)
        }.forEach {
            it.setTextColor(textColorTranslucent)
        }

        // 对当前星期对应的TextView设置加粗和正常颜色
        findViewById<TextView>(currentDayId)?.let {

            it.apply {
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(config.fontColor)
            }
        }
    }

    /**
     * Returns a new white drawable at alpha 25 of 255 with rounded corners, used for both the date
     * line and the week row.
     */
    open fun createCardBackground(): Drawable {
        return PaintDrawable(Color.WHITE).apply {
            setCornerRadius(radius.toFloat())
            alpha = 25
        }
    }

    /**
     * 格式化日期 时间下方的日期行
     * @return String
     */
    open fun formatDateLine(): String {
        // The day is zero-padded, so monthDay 5 gives "<monthName> 05 <year>".
        val nowTime = CalendarUtil.nowTime()
        val monthDay: String = String.format("%02d", nowTime.monthDay)
        return "${nowTime.monthName} $monthDay ${nowTime.year}"
    }

    /**
     * Also part of the ViewCache key in loadWidgetData.
     */
    open val layoutId: Int
        get() = R.layout.widget_text_clock


    /**
     * 格式化小时
     * @param hours Int
     * @return String
     */
    private fun formatHour(hours: Int): String {

        // Only 24 selects the HH pattern; any other value, including 12 or 0, gives the 12-hour hh
        // pattern.
        val formatPattern: String = if (hours == 24) {
            //表示24小时
            "HH"
        } else {
            //12小时
            "hh"
        }
        val currentTimeMillis: Long = CalendarUtil.nowMillis()
        return CalendarUtil.formatTime(currentTimeMillis, formatPattern)
    }

    open fun getSlotIndex(): Int {
        // applyTextColors uses this value directly as a 0-based list index.
        return  CalendarUtil.nowTime().weekDay
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java)

        val cachedView = ViewCache.getView(
            context = context,
            key = InflaterKey(layoutId, bgWidth, layoutTopMargin)
        )
        // The bound view is drawn to a bitmap and shown in this container, rather than being bound
        // into RemoteViews view by view.
        val widgetLayout = RemoteViews(context.packageName, R.layout.widget_bitmap_container)
        bindConfig(config, cachedView) {
            // Runs after images and texts are bound; a null bitmap leaves iv_widget unset, but
            // onComplete is still called.
            val bitmap = BitmapUtils.viewToBitmap(widgetWidth,widgetHeight, cachedView,tag)
            if (bitmap != null) {
                widgetLayout.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            onComplete(
                R.id.widget_root,
                TimeUnit.SECONDS.toMillis(1),
                widgetLayout
            )
        }
    }

    /**
     * 布局的高
     * @return Int
     */
    open val widgetHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.text_clock_height)

    /**
     * 布局的宽
     * @return Int
     */
    open val widgetWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.text_clock_width)
}
