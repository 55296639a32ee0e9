/*
 * Renders a weather widget by filling an inflated layout offscreen, drawing it into a bitmap and
 * passing that bitmap to the caller inside RemoteViews. loadWidgetData parses the JSON config and
 * stores a ready callback. applyConfig then loads the background and border images asynchronously.
 * Their completion binds the images and the date and time, then requests weather for the
 * configured city. bindWeather fills in the temperature and sky text and loads the day's icon, and
 * onPartLoaded fires the stored callback once that icon arrives or no weather data exists.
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
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import dranotia.BitmapUtils
import dranotia.DensityUtils as DisplayUtils
import app.factory.WidgetRenderer

class WeatherWidget10(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {
    /**
     * Set by loadWidgetData before any asynchronous work starts; invoked from onPartLoaded once
     * the view is fully bound.
     */
    private var readyCallback: (() -> Unit)? = null
    private var pendingCount = 0 // 已加载数量
    private var weatherIcons: List<String> = emptyList() // 天气图标列表
    /**
     * Replaced by the config's font color in applyConfig before any text is bound.
     */
    private var fontColor = 0xFFFFFF
    private var typeface = Typeface.DEFAULT
    /**
     * Weekday names from the default locale, indexed by Calendar.DAY_OF_WEEK in bindDateTime.
     */
    private val dateSymbols = DateFormatSymbols.getInstance()
    private val calendar = Calendar.getInstance()
    /**
     * Shared by the background image request and the solid-color fallback drawable, so both get
     * the same rounded corners.
     */
    private val cornerRadius =
        context.getResources().getDimensionPixelSize(R.dimen.widget_full_rounded_corner_radius)

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        val weatherConfig =
            GsonUtils.fromJsonClass(
                jsonString,
                BlueskyWeatherConfig::class.java
            )
        val contectView = LayoutInflater.from(context).inflate(R.layout.widget_weather_10, null)
        // The callback captures the offscreen view, so rendering it later reflects every binding
        // done asynchronously before onPartLoaded runs; 3000L is passed through to onComplete
        // unchanged.
        this.readyCallback = {
            val views = RemoteViews(context.getPackageName(), R.layout.layout_timer_normal)
            val bitmap = BitmapUtils.viewToBitmap(this.getIconSize(), this.getImageHeight(), contectView, tag)
            views.setImageViewBitmap(R.id.base_img, bitmap)
            onComplete.invoke(R.id.base_layout, 3000L, views)
        }
        // Runs after readyCallback is assigned, so no asynchronous completion can reach
        // onPartLoaded before the callback exists.
        applyConfig(weatherConfig, contectView)
    }

    private fun getImageHeight(): Int {
        return context.getResources().getDimensionPixelOffset(R.dimen.path_timer_nromal_image_height)
    }

    /**
     * Reads the image width dimension; used as the bitmap and image width throughout.
     */
    private fun getIconSize(): Int {
        return context.getResources().getDimensionPixelOffset(R.dimen.path_timer_nromal_image_width)
    }

    private fun applyConfig(config: BlueskyWeatherConfig?, view: View) {
        // A null config returns here, so no image loads start and the ready callback is not
        // invoked.
        if (null == config) {
            return
        }
        fontColor = config.getFontColor()
        typeface =
            TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        weatherIcons = config.weatherIcons
        // Only the background request carries the corner radius; the border image is loaded at the
        // same size without rounding.
        val images: List<ImageInfo> = listOf<ImageInfo>(
            ImageInfo(config.backgroundImage, getIconSize(), getImageHeight(), cornerRadius),
            ImageInfo(
                config.borderImage,
                getIconSize(),
                getImageHeight()
            )
        )
        // Results are keyed by image URL, which the bind methods use to look up each bitmap.
        ImageLoader
            .loadImagesAsync(context, images) { loadedImages: Map<String, Bitmap?> ->
                applyBackground(view, config, loadedImages)
                bindBorderImage(view, loadedImages, config)

                bindDateTime(view, config)

                // Weather is requested only after the images and date are bound, so the final
                // render includes them.
                WeatherDataManager.getWeather(config.cityId) {
                    bindWeather(view, it)
                }
            }
    }

    private fun applyBackground(view: View, config: BlueskyWeatherConfig, map: Map<String, Bitmap?>) {
        val background = view.findViewById<ImageView?>(R.id.bg_img)
        if (null != background) {
            val backgroundUrl = config.backgroundImage
            if (!TextUtils.isEmpty(backgroundUrl)) {
                // A URL whose load failed maps to null, leaving the image empty.
                background.setImageBitmap(map.get(backgroundUrl))
                background.setBackground(null)
            } else {
                // With no background URL, a rounded solid-color drawable replaces the image.
                val shape = PaintDrawable(config.getBgColor())
                shape.setCornerRadius(cornerRadius.toFloat())
                background.setBackground(shape)
                background.setImageBitmap(null)
            }
        }
    }

    private fun bindDateTime(view: View, config: BlueskyWeatherConfig?) {
        val textView = view.findViewById<TextView?>(R.id.time_text)
        if (null != textView) {
            // Uses the default locale and a 24-hour clock, e.g. 09:05; the time is taken when the
            // config is applied.
            val sdf: DateFormat = SimpleDateFormat("HH:mm")
            val currentDateAndTime = sdf.format(Date())
            textView.setText(currentDateAndTime)
            textView.setTypeface(typeface)
            textView.setTextColor(fontColor)
        }
        val weekText = view.findViewById<TextView?>(R.id.week_text)
        if (null != weekText) {
            // DAY_OF_WEEK runs 1 (Sunday) to 7, matching getWeekdays(), whose index 0 is empty.
            // The calendar is set to now on each load, like the new Date() used for time and date.
            calendar.time = Date()
            weekText.setText(dateSymbols.getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)])
            weekText.setTextColor(fontColor)
        }
        val dateText = view.findViewById<TextView?>(R.id.date_text)
        if (null != dateText) {
            val sdf: DateFormat = SimpleDateFormat("yyyy/MM/dd")
            val currentDateAndTime = sdf.format(Date())
            dateText.setText(currentDateAndTime)
            dateText.setTextColor(fontColor)
        }
    }

    private fun bindWeather(view: View, data: WeatherData?) {
        pendingCount = 0
        // Missing or empty daily data still calls onPartLoaded, so the widget renders without
        // weather fields; otherwise the first entry is treated as today.
        if (data == null || data.dailyDataMap.isNullOrEmpty()) {
            onPartLoaded()
            return
        }
        // 绑定更新数据
        val daily = data.dailyDataMap!![0]

        val temp = view.findViewById<TextView?>(R.id.temp_text)
        if (null != temp) {
            // For example, tempmin 12 and tempmax 20 show as 12°C~20°C.
            temp.setText("${daily.tempmin}°C~${daily.tempmax}°C")
        }

        val skyText = view.findViewById<TextView?>(R.id.sky_text)
        if (null != skyText) {
            skyText.setText(daily?.daySkyCon)
        }

        bindDailyIcon(data.dailyDataMap!!, view)
    }

    private fun bindBorderImage(view: View, map: Map<String, Bitmap?>, config: BlueskyWeatherConfig) {
        val image = view.findViewById<ImageView?>(R.id.foreground_img)
        if (null != image) {
            image.setImageBitmap(map.get(config.borderImage))
        }
    }

    private fun bindDailyIcon(datas: Array<DailyData>, view: View) {
        // The icon path is chosen from the configured icon list by the first day's sky condition.
        val iconUrl = WeatherIconMapper.getIconPath(weatherIcons, datas[0].daySkyCon)
        // The icon is requested as a 15dp square, converted to pixels for the current display.
        val iconSize = DisplayUtils.dpToPx(context, 15.0f)
        val images: List<ImageInfo> = listOf<ImageInfo>(
            ImageInfo(
                iconUrl,
                iconSize,
                iconSize
            )
        )
        ImageLoader.loadImagesAsync(context, images) { loadedImages: Map<String, Bitmap?> ->
            val icon = view.findViewById<ImageView?>(R.id.weatherIconId)
            icon?.setImageBitmap(loadedImages.get(iconUrl))

            // Called after the icon is set, so the rendered bitmap includes it even when the icon
            // failed to load.
            onPartLoaded()
        }
    }

    private fun onPartLoaded() {
        // bindWeather resets pendingCount to 0, so the first call increments it to 1, which meets
        // the threshold of 1 and renders immediately.
        if (++pendingCount >= 1) {
            if (null != readyCallback) {
                readyCallback!!.invoke()
            }
        }
    }

    companion object {
        const val DEFAULT_SIZE = 8
    }
}
