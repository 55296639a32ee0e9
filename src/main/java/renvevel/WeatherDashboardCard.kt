/*
 * Fills a weather dashboard card with clock, date, battery and weather text, plus background,
 * border and weather-icon images. bindConfig stores the font colour and typeface in fields and
 * loads the background and border images asynchronously. Its callback writes the time texts and
 * battery level, then requests weather for the configured city. bindWeatherData fills the weather
 * texts and hands off to bindWeatherIcon, which loads the icon. The null-config, null-weather and
 * icon-loaded branches each end by calling onFinish.
 */
package renvevel

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardCommonConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper

import app.image.ImageInfo
import app.image.ImageLoader
import app.image.TypefaceLoader

import dranotia.CalendarUtil as DateTimeUtils
import dranotia.DensityUtils2

class WeatherDashboardCard(context: Context, tag: String) : WeatherWidget(context, tag) {

    /**
     * The card height and width come from dimension resources and also size the decoded background
     * and border images.
     */
    override fun getHeightPx(): Int {
            return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
        }

    override fun getWidthPx(): Int {
            return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
        }

    /**
     * The dimension is read only on the first access of padding and then reused.
     */
    private val imageSizeLazy = lazy {
        context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    }

    /**
     * The same value is passed as padding for the background ImageInfo and for setRoundedBitmap,
     * so the decoded and drawn corners agree.
     */
    override val padding: Int
        get() {
            return imageSizeLazy.value
        }

    override fun getLayoutId5(): Int {
            return R.layout.layoutId2131558495
        }

    override fun bindConfig(
        config: BlueskyDashboardCommonConfig?,
        layout: View,
        onFinish: () -> Unit
    ) {
        // With no config nothing is bound, but the caller is still told the card is finished.
        if (config == null) {
            onFinish();
            return
        }
        // These are stored in fields because the nested async callbacks and bindWeatherData read
        // them later.
        fontColor = config.getFontColor()
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        // Both images are requested at the full card size, and only the background also carries
        // the padding value.
        val list = listOf(
            ImageInfo(config.backgroundImage, getWidthPx(), getHeightPx(), padding),
            ImageInfo(config.borderImage, getWidthPx(), getHeightPx())
        )
        // All text binding waits for this callback, and the result map is looked up by the same
        // paths used in the request.
        ImageLoader.loadImagesAsync(context, list) { map ->
            setRoundedBitmap(
                layout.findViewById(R.id.viewId2131362846),
                map[config.backgroundImage],
                config.getBgColor(),
                padding
            )

            setPreviewBitmap(
                layout.findViewById(R.id.iv_border),
                map[config.borderImage],
            )

            //时
            applyTextStyle(
                layout.findViewById(R.id.viewId2131363878),
                formatTime2(config.dayOfHours),
                fontColor,
                typeface
            )

            //秒
            applyTextStyle(
                layout.findViewById(R.id.viewId2131363884),
                formatSeconds(),
                fontColor,
                typeface
            )

            //am/pm
            applyTextStyle(
                layout.findViewById(R.id.viewId2131363734),
                getAmPm(),
                fontColor,
                typeface
            )


            //星期
            applyTextStyle(
                layout.findViewById(R.id.viewId2131363915),
                getWeekdayName(),
                fontColor,
                typeface
            )
            //日期
            applyTextStyle(
                layout.findViewById(R.id.viewId2131363756),
                formatDate(),
                fontColor,
                typeface
            )

            // The battery level gets a percent sign, so a level of 85 shows as "85%".
            applyTextStyle(
                layout.findViewById(R.id.viewId2131363751),
                SystemInfo.getBatteryLevel().toString() + "%",
                fontColor,
                typeface
            )

            // The weather lookup starts only after the images and time texts are bound, and its
            // result may be null.
            WeatherDataManager.getWeather(config.cityId) {
                bindWeatherData(layout, config, it, onFinish)
            }
        }
    }

    fun bindWeatherData(
        layout: View,
        config: BlueskyDashboardCommonConfig,
        data: WeatherData?,
        onFinish: () -> Unit
    ) {
        // Temperatures are truncated by toInt, so 21.7 shows as "21°C". The daily range is shown
        // as max before min, for example "25°C/14°C".
        if (data != null) {
            val dailyWeatherData = data.dailyDataMap[0]
            //天气温度
            applyTextStyle(
                layout.findViewById(R.id.viewId2131363852),
                data.temp.toInt().toString() + "°C",
                fontColor, typeface
            )
            //天气类型
            applyTextStyle(
                layout.findViewById(R.id.viewId2131363903),
                dailyWeatherData.daySkyCon,
                fontColor,
                typeface
            )

            //日最低最高温度
            applyTextStyle(
                layout.findViewById(R.id.viewId2131363908),
                dailyWeatherData.tempmax.toInt().toString() + "°C/" +
                        dailyWeatherData.tempmin.toInt().toString() + "°C",
                fontColor, typeface
            )
            // Humidity is scaled by 100 and truncated, so 0.634 shows as "63%".
            applyTextStyle(
                layout.findViewById(R.id.viewId2131363907),
                (data.humi * 100).toInt().toString() + "%",
                fontColor,
                typeface
            )

            // onFinish is deferred until the icon has loaded.
            bindWeatherIcon(layout, config, data, onFinish)
        } else {
            // Without weather data the weather views keep their previous content.
            onFinish()
        }
    }

    fun bindWeatherIcon(
        layout: View,
        config: BlueskyDashboardCommonConfig,
        data: WeatherData,
        onFinish: () -> Unit
    ) {
        // The icon is picked from the configured icon set using the same entry-0 sky condition
        // shown as text.
        val iconPath =
            WeatherIconMapper.getIconPath(config.weatherIcons, data.dailyDataMap[0].daySkyCon)
        // 22 dp is converted to pixels and used as a square decode size.
        val iconSize = DensityUtils2.dpToPx(context, 22f)
        ImageLoader.loadImagesAsync(
            context,
            listOf(ImageInfo(iconPath, iconSize, iconSize))
        ) {
            setIconBitmap(layout.findViewById(R.id.viewId2131362910), it[iconPath])
            // The icon load is the last step on the weather path, so finishing happens only here.
            onFinish()
        }
    }


    /**
     * The pattern pads to two digits, so 7 seconds shows as "07".
     */
    fun formatSeconds(): String {
        return DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "ss")
    }

    // 24 selects the 24-hour clock, anything else the 12-hour clock
    private fun formatTime2(timeSeconds: Int): String {
        // At 14:05, a value of 24 gives "14:05" and any other value gives "02:05".
        val format = if (timeSeconds == 24) "HH:mm" else "hh:mm"
        return DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), format)
    }

    fun getAmPm(): String {
        // The hour is read in 24-hour form, so 00 through 11 gives AM and 12 through 23 gives PM.
        val amPm = DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "HH").toInt()
        return if (amPm < 12) "AM" else "PM"
    }

    private fun getWeekdayName(): String {
        return DateTimeUtils.nowTime().weekdayName
    }

    private fun formatDate(): String {
        // Month and day are zero-padded and joined with dashes after the four-digit year.
        return DateTimeUtils.formatNow("yyyy-MM-dd")
    }
}
