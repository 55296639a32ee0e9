/*
 * Renders a weather widget showing today's conditions and a three-day forecast into a bitmap for
 * RemoteViews. loadWidgetData parses the JSON config, inflates the layout and stores a
 * pendingUpdate closure, then applyConfig starts a chain of callbacks: background and border
 * images load, the header is bound, weather is fetched by city id, and forecast icons load. Each
 * stage runs inside the previous stage's callback, so pendingUpdate fires only when onLoadFinished
 * is reached, either after the icons are set or at once when weather data is missing. fontColor,
 * typeface, weatherIcons and district are set per load and read by the later binding steps.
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
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.weather.data.BlueskyWeatherConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.DailyData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.LunarCalendar
import app.image.TypefaceLoader
import dranotia.BitmapUtils
import dranotia.DensityUtils
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 天气小组件：今日天气与未来三天预报
 */
class WeatherWidgetView(context: Context, tag: String) :
    BaseWeatherWidget(context, tag) {
    /**
     * Overwritten from the config in applyConfig before any binding step reads it.
     */
    var fontColor: Int = 0xFFFFFF
    var typeface: Typeface = Typeface.DEFAULT

    var weatherIcons: List<String> = listOf()
    val dateSymbols = DateFormatSymbols.getInstance()
    val calendar: Calendar = Calendar.getInstance()
    /**
     * Counts finished loads since bindWeatherData last reset it; onLoadFinished compares it
     * against 1.
     */
    private var pendingCount = 0
    /**
     * Captures the inflated view and onComplete, so invoking it snapshots whatever the bindings
     * have written into the view so far.
     */
    private var pendingUpdate: (() -> Unit)? = null
    var district: String = "location"

    private fun bindBorderImage(view: View, map: Map<String, Bitmap?>, data: BlueskyWeatherConfig) {
        // A path missing from the map gives a null bitmap, which clears the image.
        view.findViewById<ImageView?>(R.id.iv_border)?.setImageBitmap(map[data.borderImage])
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass<BlueskyWeatherConfig>(
            jsonString,
            BlueskyWeatherConfig::class.java
        )
        // Inflated with no parent; this one instance is filled by every later binding step.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_weather_week, null)

        // Deferred because the bitmap must be drawn only after the asynchronous bindings finish;
        // 3_000L is passed to onComplete unchanged.
        pendingUpdate = {
            val RemoteViews = RemoteViews(context.packageName, R.layout.widget_bitmap_container)
            val finalBitmap = BitmapUtils.viewToBitmap(cellWidth, cellHeight, view, tag)
            RemoteViews.setImageViewBitmap(R.id.iv_widget_content, finalBitmap)
            onComplete(R.id.widget_root, 3_000L, RemoteViews)
        }
        // If the JSON parses to null, applyConfig does nothing and onComplete is not called.
        applyConfig(config, view)
    }

    private fun onLoadFinished() {
        pendingCount++
        // 预报图标加载完成后生成小组件位图
        if (pendingCount >= 1) {
            // With a threshold of 1 and the reset in bindWeatherData, the first completion after
            // each weather result triggers the render.
            pendingUpdate?.invoke()
        }
    }

    private fun applyConfig(data: BlueskyWeatherConfig?, view: View) {
        data?.let {
            fontColor = it.getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, it.fontFamilyPath)
            weatherIcons = it.weatherIcons
            district = it.district

            val images = listOf(
                ImageInfo(it.backgroundImage, cellWidth, cellHeight, cornerRadius),
                ImageInfo(it.borderImage, cellWidth, cellHeight)
            )
            // resolved maps each image path to its decoded bitmap and is shared by both bind
            // methods.
            ImageLoader.loadImagesAsync(context, images) { resolved ->
                bindBackgroundImage(view, it, resolved)
                bindBorderImage(view, resolved, it)
                bindHeader(view, it)
                // Inside this lambda, it is the fetched WeatherData, shadowing the config it of
                // the enclosing let.
                WeatherDataManager.getWeather(it.cityId) {
                    bindWeatherData(view, it)
                }
            }
        }
    }

    private fun bindBackgroundImage(view: View, data: BlueskyWeatherConfig, map: Map<String, Bitmap?>) {
        val iv_background = view.findViewById<ImageView>(R.id.iv_background)
        iv_background?.let {
            // An empty path falls back to a rounded solid fill from getBgColor, and the bitmap is
            // cleared so the two never stack.
            if (!TextUtils.isEmpty(data.backgroundImage)) {
                it.setImageBitmap(map[data.backgroundImage])
                it.background = null
            } else {
                it.background = PaintDrawable(data.getBgColor()).apply {
                    setCornerRadius(cornerRadius.toFloat())
                }
                it.setImageBitmap(null)
            }
        }
    }

    private fun bindWeatherData(view: View, data: WeatherData?) {
        // Reset first so a repeated weather callback counts from zero again.
        pendingCount = 0
        // Missing data still renders the widget, with the header and images bound but the weather
        // fields left as inflated.
        if (data == null || data.dailyDataMap == null) {
            onLoadFinished()
            return
        }
        // Index 0 is today and the loop reads 1 to 3, so dailyDataMap needs at least four entries.
        val daySky = data.dailyDataMap[0]
        val tv_t = view.findViewById<TextView?>(R.id.tv_temp_range)
        tv_t?.apply {
            // toInt truncates toward zero, so tempmin -3.6 and tempmax 8.9 show as -3°/8°.
            text = "${daySky.tempmin.toInt()}°" + "/" + "${daySky.tempmax.toInt()}°"
            setTextColor(fontColor)
        }

        val tv_humidity = view.findViewById<TextView?>(R.id.tv_sky_con)
        tv_humidity?.apply {
            text = daySky.daySkyCon
            setTextColor(fontColor)
        }


        view.findViewById<TextView?>(R.id.tv_temp)?.apply {
            text = "${data.temp.toInt()}°"
            setTextColor(fontColor)
        }
        view.findViewById<TextView?>(R.id.tv_district)?.apply {
            text = "$district"
            setTextColor(fontColor)
        }
        view.findViewById<ImageView>(R.id.iv_location)?.setColorFilter(fontColor)
        view.findViewById<View>(R.id.v_divider)?.setBackgroundColor(fontColor)


        // Starts with today's icon id so list index i lines up with dailyDataMap[i] in
        // bindForecast.
        val tv_date_ids = mutableListOf(R.id.iv_weather)
        // 循环处理未来三天的图标、日期和温度
        for (i in 1..3) {
            val freshCalendar = Calendar.getInstance() // 每次循环重新获取，避免累加
            freshCalendar.add(Calendar.DAY_OF_MONTH, i)
            val data = data.dailyDataMap[i]

            // Ids are looked up by name, so the layout must define iv_weather1..3, tv_date1..3 and
            // iv_range1..3; an unknown name yields 0.
            val iconId =
                context.resources.getIdentifier("iv_weather$i", "id", context.packageName)

            val timeId = context.resources.getIdentifier("tv_date$i", "id", context.packageName)
            val tempID = context.resources.getIdentifier("iv_range$i", "id", context.packageName)
            tv_date_ids.add(iconId)
            view.findViewById<TextView?>(timeId)?.apply {
                // add rolls over month ends, so from the 30th of a 31-day month i = 2 shows the
                // 1st of the following month.
                text = SimpleDateFormat("MM/dd").format(freshCalendar.time)
                setTextColor(fontColor)
            }
            view.findViewById<TextView?>(tempID)?.apply {
                text = "${data.tempmin.toInt()}°" + "/" + "${data.tempmax.toInt()}°"
                setTextColor(fontColor)
            }
        }
        bindForecast(data.dailyDataMap, view, tv_date_ids)

    }

    private fun bindForecast(datas: Array<DailyData>, view: View, listId: List<Int>) {
        // listId 0是当前天气
        val listImageInfo: ArrayList<ImageInfo> = ArrayList()
        // Every icon, today's included, is decoded at 48dp square.
        val scaleSize = DensityUtils.dpToPx(context, 48.0f)
        listId.forEachIndexed { i, id ->
            listImageInfo.add(
                ImageInfo(
                    WeatherIconMapper.getIconPath(
                        weatherIcons,
                        datas[i].daySkyCon
                    ), scaleSize, scaleSize
                )
            )
        }
        ImageLoader.loadImagesAsync(context, listImageInfo) { resolved ->
            listId.forEachIndexed { i, id ->
                val imageView = view.findViewById<ImageView?>(id)
                imageView?.apply {
                    // Bitmaps are matched back by path, so days with the same condition read the
                    // same entry.
                    setImageBitmap(resolved[listImageInfo[i].path])
                }
            }
            // Reached once all icons are set, which triggers pendingUpdate.
            onLoadFinished()
        }

    }

    private fun bindHeader(view: View, data: BlueskyWeatherConfig) {
        view.findViewById<TextView?>(R.id.tv_time)?.apply {
            text = formatTime(data.dayOfHours)
            // Only the time text gets the loaded typeface; the other header text keeps the
            // layout's font.
            typeface = this@WeatherWidgetView.typeface
            setTextColor(fontColor)
        }
        view.findViewById<TextView?>(R.id.tv_week)?.apply {
            // DAY_OF_WEEK runs 1..7 and weekdays has an unused slot 0, so it indexes directly.
            // calendar is set to now on each load.
            calendar.time = Date()
            text = dateSymbols.weekdays[calendar.get(Calendar.DAY_OF_WEEK)]
            setTextColor(fontColor)
        }
        view.findViewById<TextView?>(R.id.tv_date)?.apply {
            text = SimpleDateFormat("MM/dd").format(Date())
            setTextColor(fontColor)
        }
        view.findViewById<TextView?>(R.id.tv_lunar)?.apply {
            val lunarObj = LunarCalendar.toLunar(Date())
            // Shows the lunar month number, then 月, then the day.
            text = "${lunarObj.month}月${lunarObj.day}"
            setTextColor(fontColor)
        }
        view.findViewById<TextView?>(R.id.tv_am_pm)?.apply {
            // Hours 12 to 23 select the afternoon string, so 12:05 reads as afternoon and 11:59 as
            // morning.
            text =
                if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) context.getString(R.string.afternoon) else context.getString(
                    R.string.morning
                )
            setTextColor(fontColor)
        }
    }


    companion object


}
