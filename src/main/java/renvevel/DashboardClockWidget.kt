/*
 * Draws a dashboard clock (analog dial, time, date, weather) into an offscreen layout and turns it
 * into a bitmap for a RemoteViews widget. loadWidgetData parses the JSON config, takes an inflated
 * layout from ViewCache and hands it to bindWidgetViews. bindWidgetViews sets the text at once,
 * then loads images asynchronously, then calls loadWeather. The onDone callback is passed down
 * that chain and runs only at its end, so the bitmap snapshot is taken after images and weather
 * are applied, or after a null config or missing weather data cuts the chain short.
 */
package renvevel

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.utils.ThreadUtils
import com.selsator.livewallpaper.widget.widgets.clock.dialclock.AnalogClock
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardClockConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.DateIndex
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils

import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.ViewCache

import dranotia.BitmapUtils
import dranotia.CalendarUtil

import app.factory.WidgetRenderer

import java.util.concurrent.TimeUnit

class DashboardClockWidget(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    /**
     * 时钟背景图圆角
     */
    val cornerRadius by lazy {
        // Pixel size resolved once from dp_8. It rounds the background image and also the plain
        // colour fill used when no background bitmap loads.
        context.resources.getDimensionPixelSize(R.dimen.dp_8)
    }

    /**
     * If the JSON does not parse to a config, this returns without calling onComplete, so the
     * caller gets no update for this round.
     */
    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyDashboardClockConfig::class.java)
        if (config == null) return
        val remoteViews = RemoteViews(context.packageName, R.layout.bluesky_widget_default)
        // The InflaterKey combines layout id, image size and tag, so calls with the same key can
        // receive the same view and must overwrite everything bound earlier.
        val widgetView = ViewCache.getView(
            context,
            InflaterKey(getLayoutId1(), getImageWidth(), getImageHeight(), tag)
        )
        bindWidgetViews(config, widgetView) {
            // The snapshot runs inside the onDone callback, so it reflects the fully bound layout.
            val bitmap = BitmapUtils.viewToBitmap(getImageWidth(), getImageHeight(), widgetView, tag)
            remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            // The interval argument is one minute in milliseconds (60000), which matches the
            // minute-level time shown.
            onComplete.invoke(R.id.mainFrame, TimeUnit.MINUTES.toMillis(1), remoteViews)
        }
    }

    fun getLayoutId1(): Int {
        return R.layout.bluesky_widget_dashboard_clock
    }

    /**
     * This padding is passed to AnalogClock.setFaceSize.
     */
    fun getOuterPadding(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dp_0_5)
    }

    fun buildImageParams(
        config: BlueskyDashboardClockConfig,
        w: Int,
        h: Int,
        innerWidth: Int,
        innerHeight: Int
    ): MutableList<ImageInfo> {
        // Dial and hand images use w by h, while the border uses the inner size.
        val params = mutableListOf(
            ImageInfo(config.dialStyleImg.orEmpty(), w, h),
            ImageInfo(config.hourStyleImg.orEmpty(), w, h),
            ImageInfo(config.minuteStyleImg.orEmpty(), w, h),
            ImageInfo(config.borderImage, innerWidth, innerHeight)
        )
        // Background is requested only when a path is set; it carries the corner radius so the
        // loader can round it.
        if (!TextUtils.isEmpty(config.backgroundImage)) {
            params.add(
                ImageInfo(
                    config.backgroundImage,
                    innerWidth,
                    innerHeight,
                    cornerRadius
                )
            )
        }
        return params
    }

    fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dp_50)
    }

    fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dp_50)
    }

    /**
     * Offsets are passed as the clock image size and face size, not as positions.
     */
    fun getOffsetY(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dp_50)
    }

    fun getOffsetX(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dp_50)
    }

    /**
     * dayOfHours 为 24 时使用 24 小时制
     */
    fun formatHour(dayOfHours: Int): String {
        // A value of 24 gives "HH:mm" (14:05); any other value gives "hh:mm" (02:05), with no
        // AM/PM marker.
        return if (dayOfHours == 24) {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH:mm")
        } else {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh:mm")
        }
    }

    fun formatDate(): String {
        // Month and day with Chinese unit characters, for example "03月07日".
        return CalendarUtil.formatNow("MM月dd日")
    }

    fun formatWeekday(): String {
        return CalendarUtil.nowTime().chineseWeekday
    }

    fun bindWidgetViews(
        config: BlueskyDashboardClockConfig?,
        layout: View,
        onDone: () -> Unit
    ) {
        // onDone is still called on a null config, so the caller's callback chain always finishes.
        if (config == null) {
            onDone.invoke()
            return
        }
        val offsetX = getOffsetX()
        val offsetY = getOffsetY()
        val width = getImageWidth()
        val height = getImageHeight()
        val fontColor = config.fontColorValue
        val typeFace = config.getTypeFace(context)
        // Argument order maps offsetX and offsetY to the clock image size, and width and height to
        // the border and background size.
        val imgParams = buildImageParams(config, offsetX, offsetY, width, height)

        val vAnalogClock = layout.findViewById<AnalogClock>(R.id.vAnalogClock)
        vAnalogClock.updateTime()

        val tvTime = layout.findViewById<TextView>(R.id.tv_time)
        tvTime.setTextColor(fontColor)
        tvTime.typeface = typeFace
        tvTime.text = formatHour(config.dayOfHours)

        val tvDate = layout.findViewById<TextView>(R.id.tv_date)
        tvDate.setTextColor(fontColor)
        tvDate.text = "${formatDate()} ${formatWeekday()}"

        val tvTemperature = layout.findViewById<TextView>(R.id.tv_weather_temp)
        tvTemperature.setTextColor(fontColor)

        // Results are looked up by each image's path string.
        ImageLoader.loadImagesAsync(context, imgParams) { results ->

            val ivBorder = layout.findViewById<ImageView>(R.id.iv_border)
            ivBorder.setImageBitmap(results[config.borderImage])

            val ivBg = layout.findViewById<ImageView?>(R.id.iv_bg)
            // iv_bg may be absent from the layout.
            ivBg?.let { bg ->
                if (results[config.backgroundImage] != null) {
                    bg.setImageBitmap(results[config.backgroundImage])
                    // Clearing the background stops an earlier colour fill from showing behind the
                    // image on a reused view.
                    bg.background = null
                } else {
                    val paintDrawable = PaintDrawable(config.bgColor)
                    paintDrawable.setCornerRadius(cornerRadius.toFloat())
                    bg.background = paintDrawable
                    // Clearing the bitmap stops an image from an earlier render of the cached view
                    // from remaining over the colour fill.
                    bg.setImageBitmap(null)
                }
            }

            vAnalogClock?.setFaceImage(results[config.dialStyleImg], false)
            vAnalogClock?.setHourHand(results[config.hourStyleImg], false)
            vAnalogClock?.setMinuteHand(results[config.minuteStyleImg], false)
            vAnalogClock?.setFaceSize(offsetX, offsetY, getOuterPadding())
            vAnalogClock?.setBackground(null, null, true)

            // Weather is loaded last, and it receives onDone so it can finish the chain.
            loadWeather(config, tvTemperature, layout.findViewById(R.id.iv_temperature), onDone)
        }
    }

    fun loadWeather(
        config: BlueskyDashboardClockConfig,
        tvTemperature: TextView,
        ivWeather: ImageView,
        onDone: () -> Unit
    ) {
        // With no data, onDone runs without touching the views, so the temperature text keeps
        // whatever it showed before.
        WeatherDataManager.fetchWeather(config.cityId) { data ->
            if (data == null) {
                onDone.invoke()
            } else {
                ThreadUtils.runOnMainThread {
                    // The temperature is truncated, not rounded: 23.7 becomes "23°C".
                    tvTemperature.text = "${data.temp.toInt()}°C"
                    val dailyData = data.dailyDataMap[DateIndex.TODAY.ordinal]
                    val iconPath = WeatherIconMapper.getIconPath(
                        config.weatherIcons,
                        dailyData.daySkyCon
                    )
                    // The icon is requested at 20dp converted to pixels.
                    val iconSize = DensityUtils.dpToPx(20f)
                    val imgParams = mutableListOf(
                        ImageInfo(iconPath, iconSize, iconSize),
                    )

                    // onDone runs only after the icon bitmap is set, so the snapshot includes it.
                    ImageLoader.loadImagesAsync(context, imgParams) { results ->
                        ivWeather.setImageBitmap(results[iconPath])
                        onDone.invoke()
                    }
                }
            }
        }
    }
}
