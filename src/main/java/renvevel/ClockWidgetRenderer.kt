/*
 * Draws a clock dashboard into a bitmap and hands it back inside RemoteViews. loadWidgetData
 * parses the JSON config and takes a layout from ViewCache, then calls bindClock. bindClock sets
 * the time, weekday and date text straight away, then loads every image asynchronously. When the
 * images arrive it sets the border, background, dial and hands, and only then runs the callback.
 * The callback snapshots the layout, puts the bitmap into the RemoteViews and reports a one-minute
 * refresh delay.
 */
package renvevel

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.dialclock.AnalogClock
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardClockConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.CalendarUtil as DateTimeUtils
import app.factory.WidgetRenderer
import java.util.concurrent.TimeUnit

class ClockWidgetRenderer(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Lazy, so the dimension is read once. It is used both for the rounded fallback background and
     * for the background image request.
     */
    private val _cornerRadius by lazy { context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356) }

    override fun loadWidgetData(jsonString: String, onComplete: (viewId: Int, delay: Long, views: RemoteViews) -> Unit) {
        // If the JSON does not parse, the method returns without calling onComplete, so no update
        // is delivered for this call.
        val clockConfig = GsonUtils.fromJsonClass(jsonString, BlueskyDashboardClockConfig::class.java) ?: return
        val view = RemoteViews(context.packageName, R.layout.layoutId2131558481)
        // The key combines the layout, the border size and the tag. ViewCache.getView takes the
        // layout to render from this key.
        val info = InflaterKey(layoutId(), borderWidth, borderHeight, tag)
        val mainLayout = ViewCache.getView(context, info)
        // The widget is only delivered once the images are loaded and the view is rendered
        bindClock(clockConfig, mainLayout) {
            // This runs only after bindClock has applied every loaded image, so the snapshot of
            // borderWidth × borderHeight pixels includes them.
            val bitmap = BitmapUtils.viewToBitmap(borderWidth, borderHeight, mainLayout, tag)
            view.setImageViewBitmap(R.id.viewId2131362914, bitmap)
            // The delay is 60,000 ms, which matches the minute-level resolution of the HH:mm text.
            onComplete(R.id.viewId2131363997, TimeUnit.MINUTES.toMillis(1), view)
        }
    }

    /**
     * Four of these getters read the same dimension, so the border and the dial are square and the
     * same size. Only padding uses a different dimension.
     */
    val borderWidth get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    val borderHeight get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    val padding get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165319)
    val dialWidth get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    val dialHeight get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    val cornerRadius get() = _cornerRadius

    fun layoutId() = R.layout.layoutId2131558509

    /**
     * Only exactly 24 selects the 24-hour pattern, for example 14:05. Any other value gives the
     * 12-hour pattern with no AM/PM marker, for example 02:05.
     */
    fun formatTime(dayOfHours: Int): String {
        return if (dayOfHours == 24) {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "HH:mm")
        } else {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "hh:mm")
        }
    }


    /**
     * 绑定时钟面
     */
    fun bindClock(
        clockConfig: BlueskyDashboardClockConfig?,
        mainLayout: View,
        block: () -> Unit,
    ) {
        // With no config, nothing is bound and the caller's block runs at once on the layout as it
        // is.
        if (clockConfig == null) {
            block()
            return
        }

        // The getter values are copied into locals so that the image requests and the later
        // callback use the same sizes.
        val dialWidth = dialWidth
        val dialHeight = dialHeight

        val borderWidth = borderWidth
        val borderHeight = borderHeight

        // 设置时钟字体颜色
        val fontColor: Int = clockConfig.fontColorValue
        //设置时钟数字字体
        val typeFace: Typeface = clockConfig.getTypeFace(context)

        //1.1. 加载图片
        val imageInfoList = buildImageRequests(clockConfig, dialWidth, dialHeight, borderWidth, borderHeight)

        val clockView = mainLayout.findViewById<AnalogClock>(R.id.viewId2131362547)
        // The hands are refreshed before the snapshot so that they match the digital text.
        clockView.updateTime()

        //1.2. 绑定数字
        val tvTimes: TextView = mainLayout.findViewById(R.id.viewId2131363878)


        tvTimes.setTextColor(fontColor)
        tvTimes.typeface = typeFace
        tvTimes.text = formatTime(clockConfig.dayOfHours)

        //1.3. 绑定星期
        val tvDay: TextView = mainLayout.findViewById(R.id.viewId2131363915)
        tvDay.setTextColor(fontColor)
        val weekDayText = weekdayText
        tvDay.text = weekDayText


        //1.4. 绑定日期
        val tvDate: TextView = mainLayout.findViewById(R.id.viewId2131363756)
        tvDate.setTextColor(fontColor)
        tvDate.text = dateText()


        //2. 获取图片信息
        ImageLoader.loadImagesAsync(context, imageInfoList) { map ->
            //2.1. 设置边框图片
            val ivBorder: ImageView = mainLayout.findViewById(R.id.viewId2131362036)
            // The result map is keyed by the requested image string. A missing key yields a null
            // bitmap, which clears the border.
            ivBorder.setImageBitmap(map[clockConfig.borderImage])

            //2.2 加载背景图片
            val bgView = mainLayout.findViewById<ImageView>(R.id.viewId2131362846)
            if (bgView != null) {
                // A background bitmap exists only if buildImageRequests asked for it and the load
                // returned it. Otherwise a PaintDrawable in bgColor with the same corner radius is
                // used, and the bitmap is cleared.
                if (map[clockConfig.backgroundImage] != null) {
                    bgView.setImageBitmap(map[clockConfig.backgroundImage])
                    bgView.setBackground(null)
                } else {
                    val drawable = PaintDrawable(clockConfig.bgColor)
                    drawable.setCornerRadius(cornerRadius.toFloat())
                    bgView.setBackground(drawable)
                    bgView.setImageBitmap(null)
                }
            }

            //2.3 设置clockView
            clockView?.setFaceImage(map[clockConfig.dialStyleImg], false)
            clockView?.setHourHand(map[clockConfig.hourStyleImg], false)
            clockView?.setMinuteHand(map[clockConfig.minuteStyleImg], false)
            clockView?.setFaceSize(dialWidth, dialHeight, padding)
            clockView?.setBackground(null, null, true)


            // The block runs last, so the snapshot taken in loadWidgetData sees every image set
            // above.
            block()
        }
    }

    val weekdayText
        get() = DateTimeUtils.nowTime().weekdayName

    fun buildImageRequests(
        clockConfig: BlueskyDashboardClockConfig,
        dialWidth: Int,
        dialHeight: Int,
        borderWidth: Int,
        borderHeight: Int
    ): MutableList<ImageInfo> {


        //1 基础图片
        val imageInfoList = mutableListOf<ImageInfo>()
        // The three dial layers are requested at dial size, and the border is requested at border
        // size.
        imageInfoList.add(ImageInfo(clockConfig.dialStyleImg ?: "", dialWidth, dialHeight))
        imageInfoList.add(ImageInfo(clockConfig.hourStyleImg ?: "", dialWidth, dialHeight))
        imageInfoList.add(ImageInfo(clockConfig.minuteStyleImg ?: "", dialWidth, dialHeight))
        imageInfoList.add(ImageInfo(clockConfig.borderImage, borderWidth, borderHeight))

        //2 背景图片
        if (!TextUtils.isEmpty(clockConfig.backgroundImage)) {
            //2.1 如果有支持背景图片，设置背景图片
            imageInfoList.add(
                ImageInfo(clockConfig.backgroundImage, borderWidth, borderHeight, cornerRadius)
            )
        }

        // The list holds four requests, or five when a background image is named.
        return imageInfoList
    }

    fun dateText(): String? {
        // The month and day use Chinese unit characters, for example 03月07日.
        return DateTimeUtils.formatNow("MM月dd日")
    }
}
