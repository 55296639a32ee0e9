/*
 * Renders a dashboard panel for a home-screen widget. loadWidgetData parses a JSON config, fetches
 * a panel view sized by getItemHeight and getItemWidth, and passes it to bindConfig with a
 * completion callback. bindConfig stores the font colour and typeface and loads the background and
 * border images asynchronously. It then fills in the time, weekday, date, memory, battery,
 * brightness and network-speed text. Only when the network-speed callback runs is the finished
 * view drawn into a bitmap, placed in a RemoteViews and handed to onComplete. Subclasses change
 * the result only through the size, padding and layout hooks.
 */
package renvevel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.NetworkSpeedMonitor
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardCommonConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BatteryUtil
import dranotia.BitmapUtils
import dranotia.BrightnessUtil
import dranotia.CalendarUtil as DateTimeUtils
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import app.factory.WidgetRenderer
import java.util.concurrent.TimeUnit

/**
 * Both base item sizes read the same dimension resource, so the base panel is square. A subclass
 * that overrides only layoutId keeps that square size.
 */
open class DashboardWidgetBase @JvmOverloads constructor(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    /**
     * 字体颜色
     */
    var fontColor: Int = Color.BLACK
    /**
     * Overwritten on every non-null bindConfig. The image and speed callbacks read this field when
     * they run rather than capturing a copy, so they use whatever the latest bind stored.
     */
    var typeface: Typeface? = Typeface.DEFAULT

    open fun getItemHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    }

    open fun getItemWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    }

    /**
     * Resolved once per instance on the first getPadding call and reused afterwards. It also
     * serves as the corner radius of the background image.
     */
    private val paddingLazy: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.z7f1v)
    }

    open fun getPadding(): Int {
        return paddingLazy
    }

    /**
     * 获取默认面板布局
     */
    open val layoutId: Int
        get() = R.layout.nrzx0

    /**
     * 时间格式化
     *
     * @param hour 小时制，24 表示 24 小时制
     * @return 12/24小时格式时间字符串
     */
    open fun formatTime(hour: Int): String {
        // Only the value 24 picks the 24-hour pattern; every other value, including 0 or 12, falls
        // back to the 12-hour pattern. The embedded newline splits the result across two lines.
        return if (hour == 24) DateTimeUtils.formatTime(
            DateTimeUtils.nowMillis(),
            "HH\nmm"
        )
        else DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "hh\nmm")
    }

    /**
     * 获取当前日期（周几）
     */
    open val date: String
        get() = DateTimeUtils.nowTime().weekdayShortName

    /**
     * 获取当前日期
     */
    open val monthDayText: String
        get() {
            // Read once so the month name and the day come from the same moment; two separate
            // nowTime calls could straddle a month change.
            val timeInfo = DateTimeUtils.nowTime()
            return timeInfo.monthName + " " + timeInfo.monthDay
        }

    /**
     * 绑定配置
     */
    open fun bindConfig(
        config: BlueskyDashboardCommonConfig?,
        layout: View,
        onFinish: () -> Unit
    ) {
        // With no config nothing is bound and onFinish runs at once, so loadWidgetData still
        // renders and publishes the layout as fetched.
        if (config == null) {
            onFinish()
            return
        }

        fontColor = config.getFontColor()
        typeface = TypefaceLoader.loadTypeface(this.context, config.fontFamilyPath)
        // Results come back as a map keyed by path, so both images are looked up below with the
        // same config strings. Only the background entry carries a corner radius.
        val images = listOf(
            ImageInfo(
                path = config.backgroundImage,
                width = getItemHeight(),
                height = getItemWidth(),
                radius = getPadding()
            ),
            ImageInfo(
                path = config.borderImage,
                width = getItemHeight(),
                height = getItemWidth()
            )
        )

        // 加载背景和边框图片
        ImageLoader
            .loadImagesAsync(context, images) { map ->
                setRoundedBitmap(
                    layout.findViewById(R.id.qyZ2wvkx78),
                    map[config.backgroundImage],
                    config.getBgColor(),
                    getPadding()
                )

                // A map lookup returns null when a path has no entry, and that null is passed on
                // to the setter unchanged.
                setPreviewBitmap(
                    layout.findViewById(R.id.wxq23gap),
                    map[config.borderImage]
                )

                // 大时间
                applyTextStyle(
                    layout.findViewById(R.id.s62),
                    formatTime(config.dayOfHours),
                    fontColor, typeface
                )

                // 周几
                applyTextStyle(layout.findViewById(R.id.cmtweof), date, fontColor, null)

                // 日期
                val defaultTypeface = TypefaceLoader.loadTypeface(
                    this.context,
                    config.fontFamilyDefaultPath
                )
                // The date line uses the separate default font path, and the weekday passes null.
                // Only the time and the four readouts below use the stored typeface.
                applyTextStyle(
                    layout.findViewById(R.id.mbdvl),
                    monthDayText, fontColor, defaultTypeface
                )

                // 内存占用
                applyTextStyle(
                    layout.findViewById(R.id.Zqbjpa5),
                    "${SystemInfo.memoryPercent()}%",
                    fontColor, typeface
                )

                // 电量占用
                val batteryInfo = BatteryUtil.getBatteryInfo(context)
                // The level is shown with a percent sign appended directly, so a level of 57 gives
                // "57%".
                applyTextStyle(
                    layout.findViewById(R.id.djfsy64xt),
                    "${batteryInfo.level}%",
                    fontColor, typeface
                )

                // 亮度占用
                val briInfo = BrightnessUtil.getBrightnessInfo(this.context)
                // Memory, battery and brightness are each read once per bind, so the widget shows
                // a snapshot until the next loadWidgetData call.
                applyTextStyle(
                    layout.findViewById(R.id.oteflx462),
                    "${briInfo.percent}%",
                    fontColor, typeface
                )

                // 网速占用
                NetworkSpeedMonitor.updateSpeed { pair ->
                    applyTextStyle(
                        layout.findViewById(R.id.dl6),
                        pair.first + pair.second, fontColor, typeface
                    )

                    // The icon is tinted with the same font colour as the text next to it.
                    val imageView = layout.findViewById<ImageView>(R.id.tlifz)
                    setImageTint(imageView, fontColor)

                    // onFinish fires only here, nested in both callbacks, so the render waits for
                    // the image load and the speed update. If updateSpeed calls back more than
                    // once, the render repeats each time.
                    onFinish()
                }
            }
    }

    /**
     * A null config from parsing still leads to a render through the null branch in bindConfig.
     */
    override fun loadWidgetData(
        jsonString: String,
        onComplete: (type: Int, delayInMillis: Long, RemoteViews) -> Unit
    ) {
        val config: BlueskyDashboardCommonConfig? =
            GsonUtils.fromJsonClass(jsonString, BlueskyDashboardCommonConfig::class.java)

        // 面板视图
        val layout = ViewCache.getView(
            this.context,
            InflaterKey(layoutId, getItemHeight(), getItemWidth())
        )

        // 远程视图
        val remoteViews =
            RemoteViews(
                this.context.packageName,
                R.layout.r9an0ulcji8
            )
        // The RemoteViews is created before binding but filled in only here, after every text and
        // image has been applied to the layout.
        bindConfig(config, layout) {
            // The layout is drawn off-screen into a single bitmap at the item size, so RemoteViews
            // can show the whole panel as one image.
            val bitmap = BitmapUtils.viewToBitmap(
                getItemHeight(), getItemWidth(), layout,
                this.tag
            )
            remoteViews.setImageViewBitmap(R.id.uzeki, bitmap)
            // Passes a delay of TimeUnit.SECONDS.toMillis(1), which is 1000 ms, together with the
            // fixed id and the filled RemoteViews.
            onComplete(R.id.rgt05cmx2f39, TimeUnit.SECONDS.toMillis(1), remoteViews)
        }
    }
}
