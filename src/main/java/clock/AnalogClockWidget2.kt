/*
 * Renders an analog clock widget by filling an off-screen layout from a JSON config and drawing it
 * into a bitmap for RemoteViews. loadWidgetData parses the config and gets a layout from
 * ViewCache. applyConfig stores the font color and typeface in the fields and loads the images
 * listed by buildImageRequests asynchronously. In the load callback it fills the background,
 * preview, three date texts and the AnalogClock, then calls onLayoutReady and the completion
 * lambda. That lambda turns the view into a bitmap and reports it with the root id and a
 * one-minute delay. Subclasses can override the sizes, layout, date text, image list and clock
 * setup.
 */
package clock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.LunarCalendar as AdmobNativeViewBinding
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyAnalogClockConfig
import com.selsator.livewallpaper.widget.widgets.clock.dialclock.AnalogClock
import com.tool.commonlib.utils.GsonUtils
import java.util.Date
import java.util.concurrent.TimeUnit
import dranotia.BitmapUtils
import dranotia.CalendarUtil

open class AnalogClockWidget2(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    open var fontColor: Int? = null
    open var fontTypeface: Typeface? = Typeface.DEFAULT

    /**
     * Read once on first access and then reused; the other size properties query resources on
     * every get.
     */
    private val borderWidth = lazy {
        context.resources.getDimensionPixelSize(
            R.dimen.widget_border
        )
    }

    open val borderPx: Int get() = borderWidth.value
    open val layoutWidth: Int
        get() = context.resources.getDimensionPixelOffset(
            R.dimen.widget2_bg_width
        )
    open val layoutHeight: Int
        get() = context.resources.getDimensionPixelOffset(
            R.dimen.widget2_bg_height
        )
    open val clockPadding: Int
        get() = context.resources.getDimensionPixelOffset(
            R.dimen.widget2_clock_padding
        )

    open val dialSize: Int
        get() = context.resources.getDimensionPixelOffset(
            R.dimen.widget2_dial_style_image_size
        )

    open val styleImageSize: Int
        get() = context.resources.getDimensionPixelOffset(
            R.dimen.widget2_style_image_size
        )

    /** 布局资源ID */
    open fun getLayoutResId(): Int = R.layout.widget_analog_clock2

    /** 当前月日文字 */
    open fun getDatePattern(): String = CalendarUtil.formatNow("MM月dd日")

    /** 副标题 */
    private fun getSubtitle(): String = CalendarUtil.nowTime().weekdayName

    /**
     * Joins the year, month and day that AdmobNativeViewBinding.toLunar gives for the current
     * moment, with 年 and 月 between them and nothing after the day.
     */
    private fun formatDate(): String {
        val dateParts = AdmobNativeViewBinding
            .toLunar(Date())
        val month = dateParts.month
        val day = dateParts.day
        val year = dateParts.year
        return "${year}年${month}月${day}"
    }

    /**
     * 应用时钟配置：设置字体颜色与字体，加载配置中的图片后填充背景、边框、文字和表盘，
     * 全部完成后调用 onComplete。
     *
     * @param config 时钟小部件配置数据，为 null 时不做任何处理
     * @param view 待填充的布局
     * @param onComplete 布局填充完成回调
     */
    private fun applyConfig(
        config: BlueskyAnalogClockConfig?,
        view: View,
        onComplete: () -> Unit
    ) {
        // A null config returns here without calling onComplete, so loadWidgetData then delivers
        // no RemoteViews for this call.
        if (config == null) {
            return
        }
        fontColor = config.fontColorOrNull
        fontTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        val list = buildImageRequests(config)
        // Results are keyed by the config's image path strings, so each lookup uses the same field
        // that built its request; a failed or absent image comes back as null.
        ImageLoader.loadImagesAsync(
            context, list
        ) { result: Map<String, Bitmap?> ->
            val container = view.findViewById<ImageView?>(R.id.layout_bg)
            setRoundedBitmap(
                container,
                result[config.backgroundImage],
                config.bgColor,
                borderPx
            )

            val preview = view.findViewById<ImageView?>(R.id.layout_preview)
            setPreviewBitmap(
                preview,
                result[config.borderImage]
            )

            val tvDateMonth = view.findViewById<TextView?>(R.id.tv_date_month)
            applyTextStyle(
                tvDateMonth,
                getDatePattern(), fontColor, fontTypeface
            )

            val tvDateYear = view.findViewById<TextView?>(R.id.tv_date_year)
            applyTextStyle(
                tvDateYear,
                formatDate(), fontColor, fontTypeface
            )

            val tvSub = view.findViewById<TextView?>(R.id.tv_sub)
            applyTextStyle(
                tvSub,
                getSubtitle(), fontColor, fontTypeface
            )

            // 设置图片
            updateAnalogClock(
                config,
                view, result
            )
            onLayoutReady(
                config,
                view, result
            )
            // 通知小部件配置加载完成
            onComplete()
        }
    }

    /**
     * Requests the dial, hour hand and minute hand at styleImageSize by dialSize, and the
     * background and border at the full layout size, with borderPx added only for the background.
     * Overrides must keep the config paths as sources, since results are looked up by path.
     */
    open fun buildImageRequests(config: BlueskyAnalogClockConfig): List<ImageInfo> {
        val size = styleImageSize
        val dialSize = this.dialSize

        val bgw = layoutWidth
        val bgh = layoutHeight
        val radius = borderPx

        // 配置图片加载请求
        val imageInfoList = arrayOf<ImageInfo>(
            ImageInfo(config.dialStyleImg, size, dialSize),  /* 表盘图片 */
            ImageInfo(config.hourStyleImg, size, dialSize),  /* 时针图片 */
            ImageInfo(config.minuteStyleImg, size, dialSize),  /* 分针图片 */

            ImageInfo(config.backgroundImage, bgw, bgh, radius),  /* 背景图片 */
            ImageInfo(config.borderImage, bgw, bgh)  /* 边框图片 */
        )
        return imageInfoList.toList()
    }

    open fun updateAnalogClock(
        config: BlueskyAnalogClockConfig, layout: View,
        data: Map<String, Bitmap?>
    ) {
        // When the layout has no analog_clock view, nothing is drawn for the clock and no error is
        // raised.
        val analogClock = layout.findViewById<AnalogClock?>(R.id.analog_clock)
        if (analogClock != null) {
            analogClock.setFaceSize(
                styleImageSize,
                dialSize,
                clockPadding
            )

            analogClock.setBackground(0, null, false)

            // 表盘
            analogClock.setFaceImage(
                data[config.dialStyleImg],
                false
            )

            // 时针
            analogClock.setHourHand(
                data[config.hourStyleImg],
                false
            )

            // 分针
            analogClock.setMinuteHand(
                data[config.minuteStyleImg],
                false
            )
            analogClock.updateTime()
        }
    }


    /**
     * Empty hook called after the clock is set and before completion, so changes made here appear
     * in the rendered bitmap.
     */
    open fun onLayoutReady(
        config: BlueskyAnalogClockConfig,
        layout: View,
        data: Map<String, Bitmap?>
    ) {
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (clickId: Int, delay: Long, rv: RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass(
            jsonString,
            BlueskyAnalogClockConfig::class.java
        )
        // The layout comes from ViewCache keyed by layout id and size, and that size matches the
        // width and height later passed to viewToBitmap.
        val view = ViewCache.getView(
            context, InflaterKey(
                getLayoutResId(), layoutWidth, layoutHeight
            )
        )
        applyConfig(config, view) {
            val rv = RemoteViews(context.packageName, R.layout.layout_widget2)
            val bitmap = BitmapUtils
                .viewToBitmap(layoutWidth, layoutHeight, view, tag)
            // If viewToBitmap returns null, the RemoteViews is still passed on, just without the
            // image set.
            if (bitmap != null)
                rv.setImageViewBitmap(R.id.iv_widget, bitmap)
            // The delay is one minute in milliseconds, 60000, and layout_root is passed as the
            // click target.
            onComplete(R.id.layout_root, TimeUnit.MINUTES.toMillis(1), rv)
        }
    }



}
