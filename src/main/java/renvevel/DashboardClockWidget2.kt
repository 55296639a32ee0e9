/*
 * Renders a dashboard clock into a bitmap for a RemoteViews widget, driven by a JSON config.
 * loadWidgetData parses the config and fetches a cached item view. bindConfig loads the background
 * and border images and fills the date, time and battery texts. loadWeatherOf then adds today's
 * temperature and icon before it signals completion. Only after that chain finishes is the view
 * drawn and returned with a one-second interval.
 */
package renvevel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.utils.ThreadUtils
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardClockConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.DateIndex
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils

import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.ViewCache

import dranotia.BatteryUtil
import dranotia.BitmapUtils
import dranotia.CalendarUtil as DateTimeUtils

import app.factory.WidgetRenderer

import java.util.concurrent.TimeUnit

open class DashboardClockWidget2(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Open so subclasses can use another layout; it is also part of the ViewCache key, so each
     * layout gets its own view.
     */
    open val layoutId: Int get() = R.layout.layoutId2131558508
    var fontColor = Color.BLACK
        private set
    var typeface: Typeface = Typeface.DEFAULT
        private set
    /**
     * Read once on first use, then applied both to the background image request and to the rounded
     * background bitmap.
     */
    val padding by lazy { context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356) }

    /**
     * Width and height read the same dimension, so the bitmap is square unless a subclass
     * overrides one of them.
     */
    open val itemWidth: Int get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    open val itemHeight: Int get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)

    override fun loadWidgetData(jsonString: String, onComplete: (widgetLayoutId: Int, alarmInterval: Long, customView: RemoteViews) -> Unit) {
        // A config that fails to parse returns here without calling onComplete, so no update is
        // delivered.
        val config = GsonUtils.fromJson(jsonString, BlueskyDashboardClockConfig::class.java) ?: return
        val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)
        val itemView = ViewCache.getView(context, InflaterKey(layoutId, itemWidth, itemHeight, tag))
        bindConfig(config, itemView) {
            // Runs only after images and weather are bound, so the bitmap holds the final texts.
            // The interval returned is 1000 ms.
            val bitmap = BitmapUtils.viewToBitmap(itemWidth, itemHeight, itemView, tag)
            remoteViews.setImageViewBitmap(R.id.viewId2131362914, bitmap)
            onComplete.invoke(R.id.viewId2131363997, TimeUnit.SECONDS.toMillis(1), remoteViews)
        }
    }

    private fun bindConfig(config: BlueskyDashboardClockConfig, view: View, onFinished: () -> Unit) {
        fontColor = config.fontColorValue
        typeface = config.getTypeFace(context)
        val imageRequests = listOf(
            ImageInfo(config.backgroundImage, itemWidth, itemHeight, padding),
            ImageInfo(config.borderImage, itemWidth, itemHeight))
        // Texts are set inside this callback, after both images resolve, and results are looked up
        // by the same path strings used in the requests.
        ImageLoader.loadImagesAsync(context, imageRequests) { results ->
            setRoundedBitmap(view.findViewById<ImageView>(R.id.viewId2131362843), results[config.backgroundImage], config.bgColor, padding) //背景
            setPreviewBitmap(view.findViewById<ImageView>(R.id.borderImageView), results[config.borderImage]) //遮罩
            applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363915), cityName(), fontColor, typeface)
            applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363756), dateFormat(), fontColor, typeface) //月日
            applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363761), dayFormat(), fontColor, typeface) //天
            applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363762), monthFormat(), fontColor, typeface) //月份
            applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363881), hourFormat(config.dayOfHours), fontColor, typeface)  //小时
            applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363884), secondFormat(), fontColor, typeface)  //秒数
            // Two battery readings from separate sources, SystemInfo and BatteryUtil, are each
            // shown as a percentage.
            applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363818), "${SystemInfo.getBatteryLevel()}%", fontColor, typeface)  //系统电量
            applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363861), "${BatteryUtil.getBatteryInfo(context).level}%", fontColor, typeface)  //手机电量
            // Completion is handed to the weather step, so the bitmap is taken only after weather
            // is applied or found missing.
            loadWeatherOf(view, config, onFinished)
        }
    }

    /**
     * 加载天气数据
     */
    private fun loadWeatherOf(view: View, config: BlueskyDashboardClockConfig, onFinished: () -> Unit) {
        WeatherDataManager.getWeather(config.cityId) { data ->
            if (data == null) {
                // Without weather data the widget still renders, just without the temperature and
                // icon.
                onFinished.invoke()
                return@getWeather
            }
            ThreadUtils.launchInBackground {
                // toInt drops the fraction, so 23.7 shows as "23°C".
                applyTextStyle(view.findViewById<TextView>(R.id.viewId2131363874), "${data.temp.toInt()}°C", fontColor, typeface) // 今日气温

                //天气
                val dailyData = data.dailyDataMap[DateIndex.TODAY.ordinal]
                val path = WeatherIconMapper.getIconPath(config.weatherIcons, dailyData.daySkyCon)
                // Icon requested as a 40 dp square, converted to pixels for the screen density.
                val size = DensityUtils.dpToPx(40f)
                val requests = listOf(ImageInfo(path, size, size))
                ImageLoader.loadImagesAsync(context, requests) { icon ->
                    setIconBitmap(view.findViewById<ImageView>(R.id.viewId2131362910), icon[path]) // 今日天气图标
                    onFinished.invoke()
                }
            }
        }
    }

    private fun cityName() = DateTimeUtils.nowTime().chineseWeekday
    private fun dateFormat() = DateTimeUtils.formatNow("MM月dd日")
    private fun hourFormat(dayFormat: Int): String {
        // Any value other than 24 selects 12-hour hh with no AM/PM marker, so 15:05 renders as
        // "03:05".
        val pattern = if (dayFormat == 24) "HH:mm" else "hh:mm"
        return DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), pattern)
    }

    private fun dayFormat() = DateTimeUtils.formatNow("dd")
    private fun monthFormat() = DateTimeUtils.formatNow("MM月")
    private fun secondFormat() = DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "ss")
}
