/*
 * Turns a JSON applet config into a widget image. It parses the config and fills a cached card
 * view with the district, clock time, date, weekday and lunar date. It then asks
 * WeatherDataManager for the city's weather. Inside the weather callback it writes the sky
 * condition and temperature when data arrived, draws the whole view into one bitmap and wraps it
 * in RemoteViews. It passes the result to onComplete with the container id and an interval.
 * Padding and spacing come from the same dimension resources for both the cache key and the
 * bitmap.
 */
package app.widget

import android.content.Context
import android.widget.RemoteViews
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.shortcut.data.BlueskyAppletConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.tool.commonlib.utils.GsonUtils
import app.factory.WidgetRenderer
import app.image.InflaterKey
import app.image.LunarCalendar
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 天气卡片渲染器
 *
 * 把地区、时间、日期、农历与天气画成位图，放入 RemoteViews 后回调。
 */
class WeatherCardRenderer(
    context: Context,
    tag: String,
) : WidgetRenderer(
    context = context,
    tag = tag,
) {

    /**
     * If the JSON does not parse, nothing is drawn and onComplete is never called. Otherwise
     * onComplete runs inside the weather callback. When weatherData is null, the weather and
     * temperature views keep their previous text, but the image is still built and delivered.
     */
    override fun loadWidgetData(
        jsonString: String,
        onComplete: (targetContainerId: Int, updateInterval: Long, targetRemoteViews: RemoteViews) -> Unit,
    ) {
        // 从 jsonString 解析出 BlueskyAppletConfig
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyAppletConfig::class.java)
            ?: return

        // 字体加载
        val typeface =
            TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        // The key holds the layout id together with the same padding and spacing that are later
        // passed to viewToBitmap.
        val widgetView = ViewCache.getView(
            context,
            InflaterKey(getViewLayoutId(), getPadding(), getWidgetSpacing())
        )

        // 地址
        widgetView.findViewById<TextView>(R.id.tv_district).applyTextStyle(
            text = config.district, color = config.mainTextColor
        )

        //时间
        widgetView.findViewById<TextView>(R.id.tv_time)
            .applyTextStyle(
                text = formatHourTime(config.dayOfHours),
                color = config.mainTextColor,
                typeface = typeface
            )

        // 日期
        widgetView.findViewById<TextView>(R.id.tv_date).applyTextStyle(
            text = CalendarUtil.formatNow("MM/dd"), color = config.mainTextColor
        )

        val nowTime = CalendarUtil.nowTime()
        widgetView.findViewById<TextView>(R.id.tv_now)
            .applyTextStyle(nowTime.weekdayName, config.mainTextColor)

        // 农历
        val lunar =
            LunarCalendar.fromSolarDate(Date())
        val lunarStr = lunar.monthChinese + "月" + lunar.day
        widgetView.findViewById<TextView>(R.id.tv_lunar)
            .applyTextStyle(lunarStr, config.mainTextColor)


        // 获取天气
        WeatherDataManager.fetchWeather(config.cityId) { weatherData ->

            weatherData?.let {
                // The temperature is truncated toward zero by toInt: 23.8 shows as "23°C" and -0.6
                // shows as "0°C".
                val weatherInfo = it.dailyDataMap[0]
                // 天气
                widgetView.findViewById<TextView>(R.id.tv_weather)
                    .applyTextStyle(
                        text = weatherInfo.daySkyCon,
                        color = config.mainTextColor
                    )

                // 当前温度
                widgetView.findViewById<TextView>(R.id.tv_temperature)
                    .applyTextStyle(
                        text = "${it.temp.toInt()}°C",
                        color = config.mainTextColor
                    )
            }

            val remoteViews = RemoteViews(
                this.context.packageName, R.layout.layout_widget_image
            )

            // 将 View 转成 Bitmap
            val bitmap = BitmapUtils.viewToBitmap(
                getPadding(),
                getWidgetSpacing(),
                widgetView,
                this.tag,
            )
            // The interval handed to onComplete is TimeUnit.SECONDS.toMillis(1), which is 1000 ms.
            remoteViews.setImageViewBitmap(
                R.id.iv_widget_image,
                bitmap
            )

            //回调
            onComplete(
                R.id.widget_container,
                TimeUnit.SECONDS.toMillis(1),
                remoteViews
            )
        }
    }

    /**
     * Only the value 24 selects the 24-hour "HH" pattern. Any other value uses the 12-hour "hh"
     * pattern, so 15:07 shows as "15:07" or "03:07", with no AM/PM marker.
     */
    private fun formatHourTime(hour: Int): String {
        return if (hour == 24) {
            CalendarUtil.formatTime(
                CalendarUtil.nowMillis(),
                "HH:mm"
            )
        } else {
            CalendarUtil.formatTime(
                CalendarUtil.nowMillis(),
                "hh:mm"
            )
        }
    }

    private fun getViewLayoutId(): Int = R.layout.layout_weather_card

    private fun getWidgetSpacing(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.widget_spacing)

    private fun getPadding(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.widget_padding)
}
