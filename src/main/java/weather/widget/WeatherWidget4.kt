/*
 * Renders a weather widget by filling an inflated layout off screen, turning it into a bitmap and
 * handing that bitmap back inside a RemoteViews. loadWidgetData parses the JSON config, stores an
 * onReady callback and calls bindConfig. bindConfig loads the background and border images, then
 * draws them and the date, then fetches weather for the configured city. Three icon loads follow:
 * one for the current weather and two for the forecast. Each finished load counts up in
 * onLoadStep, and after the third the callback takes the snapshot and calls onComplete.
 */
package weather.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView

import app.image.ImageInfo
import app.image.ImageLoader
import app.image.TypefaceLoader

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.weather.data.BlueskyWeatherConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.DailyData
import com.selsator.livewallpaper.widget.widgets.weather.data.DateIndex
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import dranotia.BitmapUtils
import dranotia.CalendarUtil as DateTimeUtils
import dranotia.LocaleStrings

import app.factory.WidgetRenderer

class WeatherWidget4(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Rounds the background image when it is loaded, and rounds the fallback colour drawable's
     * corners.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.weather_corner_radius)
    private var weatherIcons: List<String> = emptyList()
    private val dateSymbols = DateFormatSymbols.getInstance()
    private val calendar = Calendar.getInstance()
    private var typeface: Typeface = Typeface.DEFAULT
    private var fontColor = 0xFFFFFF
    private var district: String = "location"
    /**
     * Counts finished icon loads. bindCurrentWeather resets it to zero before any icon load is
     * started.
     */
    private var pendingCount = 0
    private var onReady: (() -> Unit)? = null

    // Fires onReady once the current icon and both forecast icons have loaded
    private fun onLoadStep() {
        // Once the count reaches three, every later call also satisfies the check and invokes the
        // callback again.
        pendingCount++
        if (pendingCount >= 3 ) {
            onReady?.invoke()
        }
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (resId: Int, time: Long, view: RemoteViews) -> Unit
    ) {
        // If parsing yields null, bindConfig returns at once, so onReady is never run and
        // onComplete is never called.
        val blueskyWeatherConfig = GsonUtils.fromJsonClass(
            jsonString,
            BlueskyWeatherConfig::class.java
        ) as BlueskyWeatherConfig?
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_weather_widget, null)
        // Captures the inflated layout and draws it at the widget's pixel size only when invoked,
        // so every bound value and loaded icon is already in the view. It reports widget_container
        // as the id and 3000 as the time.
        onReady = {
            val finalView = RemoteViews(context.packageName, R.layout.widget_weather_image)
            val bitmap = BitmapUtils.viewToBitmap(imageWidth, imageHeight, layout, tag)
            finalView.setImageViewBitmap(R.id.iv_widget_image, bitmap)
            onComplete(R.id.widget_container, 3000, finalView)
        }
        bindConfig(blueskyWeatherConfig, layout)

    }


    private fun bindConfig(config: BlueskyWeatherConfig?, view: View) {
        config ?: return
        fontColor = config.getFontColor()
        typeface = TypefaceLoader.loadTypeface(context,config.fontFamilyPath)
        district = config.district
        // Throws if the config has no icon list; loadIcon needs this list to map sky conditions to
        // icon paths.
        weatherIcons = config.weatherIcons!!
        val backgroundImageInfo = ImageInfo(path = config.backgroundImage, width = imageWidth, height = imageHeight, radius = cornerRadius)
        val borderImageInfo = ImageInfo(path = config.borderImage, width = imageWidth, height = imageHeight)
        // Both images are requested in one call. Background, border and date are bound only after
        // they arrive, and the weather fetch starts only then too, so the icon counting always
        // happens after the images are in place.
        ImageLoader.loadImagesAsync(context, listOf(backgroundImageInfo,borderImageInfo)) { data ->
            bindBackground(view , config ,data)
            drawBorder(view ,data, config)
            drawDate(view , config)
            WeatherDataManager.fetchWeather(config.cityId) { weatherData ->
                bindWeatherData(view, weatherData)
            }
        }
    }

    private fun drawBorder(
        view: View,
        imageMap: Map<String, Bitmap?>,
        config: BlueskyWeatherConfig
    ) {
        val imageView = view.findViewById<ImageView>(R.id.iv_border)
        imageView?.setImageBitmap(imageMap[config.borderImage])
    }


    /**
     * Uses the loaded bitmap when a background path is set and clears the view background.
     * Otherwise it draws a rounded colour fill and clears the bitmap. Each branch clears the other
     * kind of content, so a rebound view never shows both.
     */
    private fun bindBackground(view: View,config: BlueskyWeatherConfig, map: Map<String,Bitmap?>) {
        val imageView = view.findViewById<ImageView>(R.id.iv_background)
        if (!TextUtils.isEmpty(config.backgroundImage)) {
            imageView?.let {
                it.setImageBitmap(map[config.backgroundImage])
                it.background = null
            }
        } else {
            val paintDrawable = PaintDrawable(config.getBgColor())
            paintDrawable.setCornerRadius(cornerRadius.toFloat())
            imageView?.let {
                it.background = paintDrawable
                it.setImageBitmap(null)
            }

        }
    }

    private fun bindWeatherData(view: View, data: WeatherData?) {
        bindCurrentWeather(data, view)
        bindForecast(data,view)
    }



    /**
     * These getters read the dimension resource on every access instead of caching it.
     */
    private val imageWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.weather_widget_width)

    private val imageHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.weather_widget_height)

    private val weatherIconHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.weather_forecast_icon_height)

    private val weatherIconWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.weather_forecast_icon_width)

    /**
     * Passed to loadIcon as the width of the current-weather icon.
     */
    private val temperatureTextSize: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.weather_current_icon_width)

    /**
     * Passed to loadIcon as the height of the current-weather icon.
     */
    private val smallPadding: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.weather_current_icon_height)

    private fun bindCurrentWeather(data: WeatherData?, view: View) {
        pendingCount = 0
        // Today's entry is key 0 of dailyDataMap, and forecast days use keys 1 and 2.
        val dailyData = data?.dailyDataMap?.get(0)
        view.findViewById<TextView>(R.id.tv_temperature)?.let {
            // toInt truncates toward zero, so 23.7 shows "23°C". A null weather result shows
            // "--°C".
            it.text = data?.let {"${it.temp.toInt()}\u00B0C"}?:"--\u00B0C"
            it.typeface = typeface
            it.setTextColor(fontColor)
        }
        view.findViewById<ImageView>(R.id.iv_circle)?.let {
            it.setColorFilter(fontColor)
        }
        view.findViewById<TextView>(R.id.tv_sky_con)?.let {
            it.text = dailyData?.daySkyCon?:"无数据"
            it.setTextColor(fontColor)
        }
        //district
        view.findViewById<TextView>(R.id.tv_district)?.let {
            it.text = district
        }
        // bind sky con
        loadIcon(dailyData?.daySkyCon,  view ,temperatureTextSize, smallPadding)
    }


    private fun bindForecast(data: WeatherData?, view: View) {
        val parentLayout = view.findViewById<LinearLayout>(R.id.ll_forecast)
        // Clearing first stops repeated binds from stacking extra forecast cells. The layout must
        // contain ll_forecast, because the result is used without a null check.
        parentLayout.removeAllViews()
        // Runs for i = 1 and 2. Each pass moves the shared calendar forward one day, and the step
        // after the loop moves it back two days, so the net change is zero.
        for(i in 1 until 3){
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            // Inflating with the parent but without attaching gives the cell the parent's layout
            // params; addView then attaches it.
            val cellView = LayoutInflater.from(context).inflate(R.layout.item_weather_forecast,  parentLayout, false)
            val dailyData = data?.dailyDataMap?.get(i)
            parentLayout.addView(cellView)
            bindForecastDay(dailyData, cellView ,i)
        }
        calendar.add(Calendar.DAY_OF_MONTH, -2)
    }

    private fun bindForecastDay(data: DailyData?, view: View, index: Int) {
        view.findViewById<TextView>(R.id.tv_temp_range)?.let {
            it.text = data?.let {"${it.tempmin.toInt()}\u00B0/${it.tempmax.toInt()}\u00B0C"} ?: "--\u00B0/--\u00B0C"
            it.typeface = typeface
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            it.setTextColor(fontColor)
        }
        bindDayLabel(view,index)
        // Each forecast cell's icon load is one of the three counted by onLoadStep.
        loadIcon(data?.daySkyCon,  view ,weatherIconWidth, weatherIconHeight)

    }
    /**
     * Resolves the icon path from the configured list and loads it at the requested size into
     * iv_weather_icon inside the given view. onLoadStep runs even when the map has no bitmap for
     * the path, in which case the image is cleared.
     */
    private fun loadIcon(skyCon: String?, view: View, iconWidth: Int , iconHeight:Int ) {
        val iconUrl = WeatherIconMapper.getIconPath(weatherIcons, skyCon)
        ImageLoader.loadImagesAsync(context, listOf(ImageInfo(path = iconUrl, width = iconWidth, height = iconHeight))) { data ->
            view.findViewById<ImageView>(R.id.iv_weather_icon)?.let {
                it.setImageBitmap(data[iconUrl])
            }
            onLoadStep()
        }
    }
    private fun drawDate(view: View, conf: BlueskyWeatherConfig){
        val dateFormat = SimpleDateFormat("yyyy/MM/dd")
        val formattedDate = dateFormat.format(Date())
        view.findViewById<TextView>(R.id.tv_date)?.let {
            it.text = formattedDate
            it.typeface = typeface
            it.setTextColor(fontColor)
        }
        view.findViewById<TextView>(R.id.tv_weekday)?.let {
            // Calendar numbers Sunday as 1 and Saturday as 7, so adding 6 modulo 7 gives Sunday 0,
            // Monday 1 and Saturday 6 as the index into the short names.
            val weekDay = LocaleStrings.weekdayShortNames[(Calendar.getInstance()[Calendar.DAY_OF_WEEK] + 6) % 7]
            it.text = "周$weekDay"
        }
        view.findViewById<TextView>(R.id.tv_time)?.let {
            val hour = formatHourPattern(conf.dayOfHours)
            // Zero-pads the minute, so 7 becomes "07".
            val minute = String.format("%02d", DateTimeUtils.nowTime().minute)
            it.text = "$hour:$minute "
            it.typeface = typeface
            it.setTextColor(fontColor)
        }
    }
    /**
     * A config value of exactly 24 selects the "HH" pattern. Any other value, such as 12, selects
     * "hh".
     */
    private fun formatHourPattern(hours: Int): String {
        return if(hours == 24) {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "HH")
        }else{
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "hh")
        }
    }
    private fun bindDayLabel(view: View, index: Int){
        // Chooses the label by comparing the loop index to DateIndex ordinals. An index matching
        // neither TOMORROW nor IN2DAY falls through to "今天".
        val label = if (index == DateIndex.TOMORROW.ordinal) {
            "明天"
        }else if( index == DateIndex.IN2DAY.ordinal){
            "后天"
        }else{
            "今天"
        }
        view.findViewById<TextView>(R.id.tv_day_label)?.let {
            it.text = label
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            it.setTextColor(Color.WHITE)
        }
    }

    companion object
}
