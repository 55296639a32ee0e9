/*
 * Renders a weather widget by filling an off-screen inflated layout and snapshotting it into a
 * bitmap inside a RemoteViews. loadWidgetData parses the JSON config and stores a render closure
 * in refreshCallback4, then hands off to applyConfig. applyConfig loads the background and border
 * images asynchronously and applies them along with the date and time. It then fetches weather for
 * the configured city, and the weather step loads the icon before the stored closure runs, so
 * onComplete fires only after all asynchronous steps finish. Colour, typeface, district and the
 * icon list are set in applyConfig and read by these later callbacks.
 */
package weather.widget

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
import com.selsator.livewallpaper.widget.widgets.weather.data.BlueskyWeatherConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.DailyData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date
import dranotia.BitmapUtils
import dranotia.CalendarUtil as DateTimeUtils
import app.factory.WidgetRenderer

class AdmobNativeViewBinding(
    context: Context,
    tag: String,
) : WidgetRenderer(context, tag) {
    private var weatherIcons: List<String> = emptyList()
    private var fontColor: Int = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT
    private val dateFormatSymbols: DateFormatSymbols = DateFormatSymbols.getInstance()
    private val calendar: Calendar = Calendar.getInstance()
    /**
     * Set by loadWidgetData before any loading starts and invoked from the icon callback, so it
     * holds the layout and onComplete of the most recent loadWidgetData call.
     */
    private var refreshCallback4: (() -> Unit)? = null
    private var district: String = "location"
    /**
     * Serves both as the rounding for the background image request and as the corner radius of the
     * solid-colour fallback, so both kinds of background get the same corners.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)

    private fun getWidgetWidth(): Int {
        val res = context.resources
        return res.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    private fun getWidgetHeight(): Int {
        val res = context.resources
        return res.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    private fun applyConfig(
        config: BlueskyWeatherConfig?,
        view: View,
    ) {
        // With no parsed config nothing is drawn, the render closure never runs and onComplete is
        // not called.
        if (config == null) return

        fontColor = config.getFontColor()
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        district = config.district
        weatherIcons = config.weatherIcons

        // Both images are requested at the full widget size, and only the background is rounded.
        // The callback's map is keyed by image path, which is how applyBackground and
        // applyIconBitmap find their bitmaps.
        val properties =
            mutableListOf(
                ImageInfo(config.backgroundImage, getWidgetWidth(), getWidgetHeight(), cornerRadius),
                ImageInfo(config.borderImage, getWidgetWidth(), getWidgetHeight()),
            )
        ImageLoader.loadImagesAsync(
            context,
            properties,
        ) { bitmaps ->
            applyBackground(view, config, bitmaps)
            applyIconBitmap(view, bitmaps, config)
            applyDateTime(view, config)

            // Weather is fetched only after the images arrive, so the chain stays sequential and
            // the final snapshot contains every earlier step.
            WeatherDataManager.fetchWeather(config.cityId) { weatherData: WeatherData? ->
                applyWeatherData(view, weatherData)
            }
        }
    }

    private fun applyBackground(
        view: View,
        config: BlueskyWeatherConfig,
        bitmaps: Map<String, Bitmap?>,
    ) {
        view.findViewById<ImageView>(R.id.viewId2131362846)?.let {
            // isEmpty is true for both a null and an empty path. In that case a PaintDrawable in
            // the configured background colour takes the place of the image, and the bitmap is
            // cleared so only one of the two shows.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                it.setImageBitmap(bitmaps[config.backgroundImage])
                it.setBackground(null)
            } else {
                val paint = PaintDrawable(config.getBgColor())
                paint.setCornerRadius(cornerRadius.toFloat())
                it.setBackground(paint)
                it.setImageBitmap(null)
            }
        }
    }

    private fun applyIconBitmap(
        view: View,
        bitmaps: Map<String, Bitmap?>,
        config: BlueskyWeatherConfig,
    ) {
        view.findViewById<ImageView>(R.id.borderImage)?.let {
            it.setImageBitmap(bitmaps[config.borderImage])
        }
    }

    private fun getIconHeight(): Int {
        val res = context.resources
        return res.getDimensionPixelOffset(R.dimen.dimenId2131165342)
    }

    private fun getIconSize(): Int {
        val test = context.resources
        return test.getDimensionPixelOffset(R.dimen.dimenId2131165348)
    }

    private fun applyDateTime(
        view: View,
        config: BlueskyWeatherConfig,
    ) {
        // The shared calendar is reset to the current moment on every render, so the date and
        // weekday reflect render time.
        calendar.time = Date()
        view.findViewById<TextView>(R.id.viewId2131362608)?.let {
            val format = it.resources.getString(R.string.widget_date)
            // Calendar.MONTH is zero-based, hence the +1: on March 7 the format string receives 3
            // and 7.
            val formatString = format.format(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
            it.setText(formatString)
            it.setTextColor(fontColor)
        }
        view.findViewById<TextView>(R.id.viewId2131363988)?.let {
            val weekday = calendar.get(Calendar.DAY_OF_WEEK)
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, and the weekdays array leaves index 0 empty,
            // so the value indexes it directly; for example, 2 gives the locale's name for Monday.
            val weekData = dateFormatSymbols.weekdays[weekday]
            it.setText(weekData)
            it.setTextColor(fontColor)
        }
        view.findViewById<TextView>(R.id.viewId2131363776)?.let {
            val hour = formatHour(config.dayOfHours)
            val minute = DateTimeUtils.nowTime().minute
            // Pads to two digits, so minute 5 shows as 05.
            val minuteText = "%02d".format(minute)
            val timeText = "$hour:$minuteText "
            it.setText(timeText)
            it.setTypeface(typeface)
            it.setTextColor(fontColor)
        }
    }

    private fun formatHour(hour: Int): String {
        // A dayOfHours of 24 selects the 0–23 pattern and any other value selects the 12-hour
        // pattern, so at 15:xx the hour shows as 15 or 03.
        return if (hour == 24) {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "HH")
        } else {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "hh")
        }
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (nextRemoteViewId: Int, nextUpdateTimeMillis: Long, updatedRemoteViews: RemoteViews) -> Unit,
    ) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyWeatherConfig::class.java)
        // Inflated without a parent and never attached. The closure below draws it into a bitmap
        // of the widget's width and height.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.layoutId2131558690, null)
        // The closure captures this layout and onComplete. It passes 3000 as nextUpdateTimeMillis
        // together with the RemoteViews that carries the snapshot.
        refreshCallback4 = {
            val remoteViews2 = RemoteViews(context.packageName, R.layout.layoutId2131558481)
            val bitmaps2 = BitmapUtils.viewToBitmap(getWidgetWidth(), getWidgetHeight(), layoutView, tag)
            remoteViews2.setImageViewBitmap(R.id.viewId2131362914, bitmaps2)
            onComplete.invoke(R.id.viewId2131363997, 3000, remoteViews2)
        }
        applyConfig(config, layoutView)
    }

    private fun applyWeatherData(
        view: View,
        data: WeatherData?,
    ) {
        // The entry under key 0 supplies the range, the sky condition and the icon. A null
        // response or a missing entry leaves dailyData null, and the views then show placeholders.
        val dailyData: DailyData? = data?.dailyDataMap?.get(0)
        view.findViewById<TextView>(R.id.viewId2131363611)?.let {
            data?.let { weatherData: WeatherData ->
                it.setText(weatherData.temp.toInt().toString() + "°C")
                it.setTypeface(typeface)
                it.setTextColor(fontColor)
            } ?: run {
                it.setText("--°C")
                it.setTypeface(typeface)
                it.setTextColor(fontColor)
            }
        }
        view.findViewById<TextView>(R.id.viewId2131363936)?.let { it.setTextColor(fontColor) }
        view.findViewById<TextView>(R.id.viewId2131363610)?.let {
            dailyData?.let { daily: DailyData ->
                it.setText("${daily.tempmin.toInt()}°/${daily.tempmax.toInt()}°C")
                it.setTextColor(fontColor)
            } ?: run {
                it.setText("--°/--°C")
                it.setTextColor(fontColor)
            }
        }
        view.findViewById<ImageView>(R.id.viewId2131362959)?.let {
            it.setColorFilter(fontColor)
        }
        view.findViewById<TextView>(R.id.viewId2131363939)?.let {
            data?.updateTime?.let { weatherData: String ->
                val calendar = DateTimeUtils.parseCalendar(weatherData)

                // Only the hour and minute of the parsed update time are shown, zero-padded, for
                // example 08:05 followed by the fixed suffix.
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                val minute = calendar.get(Calendar.MINUTE)
                it.setText(String.format("%02d:%02d", hour, minute) + "更新")
                it.setTextColor(fontColor)
            } ?: run {
                it.setText("无数据")
                it.setTextColor(fontColor)
            }
        }
        view.findViewById<TextView>(R.id.district)?.let {
            it.setText(district)
            it.setTextColor(fontColor)
        }
        view.findViewById<TextView>(R.id.viewId2131362570)?.let {
            it.setText(dailyData?.daySkyCon ?: "无数据")
            it.setTextColor(fontColor)
        }
        // A null sky condition is passed through, and WeatherIconMapper resolves the icon path for
        // it.
        loadWeatherIcon(dailyData?.daySkyCon, view)
    }

    private fun loadWeatherIcon(
        skyConValue: String?,
        view: View,
    ) {
        val iconPath = WeatherIconMapper.getIconPath(weatherIcons, skyConValue)
        // The icon is requested at the icon dimensions rather than the widget size.
        val imageInfo = ImageInfo(iconPath, getIconSize(), getIconHeight())
        val properties = mutableListOf(imageInfo)
        // When the icon arrives, it is looked up in the map by the same path key. The stored
        // closure then snapshots the finished layout, and this is the only place that closure is
        // invoked.
        ImageLoader.loadImagesAsync(
            context,
            properties,
            callback = { bitmaps: Map<String, Bitmap?> ->
                view.findViewById<ImageView>(R.id.viewId2131363977)?.setImageBitmap(bitmaps[iconPath])
                refreshCallback4?.invoke()
            },
        )
    }
}
