/*
 * Renders a weather widget off-screen: a JSON config is parsed, a style layout is inflated and
 * filled in, and the filled view is drawn into a bitmap that is sent out through RemoteViews.
 * Control runs loadWidgetData, then bindConfig, then the background and border image load, then
 * the weather fetch, then bindCurrentWeather and bindForecast. Each of the four sky icons loads on
 * its own callback. The shared completedCount counts those callbacks and fires onReady once four
 * have arrived, so onReady must be set before binding starts. A shared Calendar is stepped forward
 * one day per forecast cell to build date labels, then wound back.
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
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import app.factory.WidgetRenderer
import java.util.Calendar

/**
 * 小部件5
 */
class WeatherWidget5(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Used as the corner radius passed with the background image request and also as the radius of
     * the solid-colour fallback drawable.
     */
    private val cornerRadius =
        context.resources.getDimensionPixelSize(R.dimen.weather_widget_corner_radius)
    private var district = "location"
    private var weatherIcons = listOf<String>()
    private var typeface: Typeface = Typeface.DEFAULT
    /**
     * Placeholder value that bindConfig replaces from the config before any view is coloured.
     */
    private var fontColor = 0xFFFFFF

    /**
     * Taken once when the renderer is created, so forecast dates are offsets from that moment
     * rather than from the fetch time.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Set by loadWidgetData and invoked from onPartLoaded once all icons have loaded.
     */
    private var onReady: (() -> Unit)? = null
    /**
     * Counts the icon loads finished in the current pass and is reset to zero at the start of
     * bindCurrentWeather.
     */
    private var completedCount: Int = 0
    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val config = GsonUtils.fromJson(jsonString, BlueskyWeatherConfig::class.java)
        // 1. 加载并填充样式
        val inflater = LayoutInflater.from(context)
        val styleView = inflater.inflate(R.layout.layout_bluesky_weather_5, null)

        // Assigned before bindConfig runs, so the icon callbacks find it set. It captures
        // styleView as a bitmap at the configured image size and hands it to onComplete with the
        // container id and 3000 ms.
        onReady = {
            val rv = RemoteViews(context.packageName, R.layout.layout_widget_normal)
            val width = getImageWidth()
            val height = getImageHeight()
            val bitmap = BitmapUtils.viewToBitmap(width, height, styleView, tag)
            rv.setImageViewBitmap(R.id.widgetImage, bitmap)
            onComplete(R.id.widgetContainer, 3 * 1000L, rv)
        }

        // If parsing yields null, bindConfig returns at once, no icons load and onComplete is
        // never called.
        bindConfig(config, styleView)
    }

    private fun bindConfig(config: BlueskyWeatherConfig?, view: View) {
        if (config == null) {
            return
        }

        // 读取样式与城市配置
        fontColor = config.getFontColor()
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        district = config.district
        weatherIcons = config.weatherIcons

        // 加载背景和边框图片
        val infos = arrayListOf(
            ImageInfo(config.backgroundImage, getImageWidth(), getImageHeight(), cornerRadius),
            ImageInfo(config.borderImage, getImageWidth(), getImageHeight())
        )

        // The callback receives a map from image path to bitmap, and the weather fetch starts only
        // inside it, so binding begins after the background and border are applied.
        ImageLoader.loadImagesAsync(
            context,
            infos
        ) {
            applyBackground(view, config, it)
            applyBorder(
                view, it, config
            )
            WeatherDataManager.fetchWeather(config.cityId) {
                bindCurrentWeather(view, it)
            }
        }
    }

    /* 应用背景图*/
    private fun applyBackground(
        view: View,
        config: BlueskyWeatherConfig,
        it: Map<String, Bitmap?>
    ) {
        val backgroundImageView = view.findViewById<ImageView?>(R.id.backgroundImageView)
        // With a background path, the loaded bitmap is shown and the fallback drawable is cleared.
        // Otherwise the bitmap is cleared and a rounded PaintDrawable in the config's background
        // colour is used, so the two modes never stack.
        backgroundImageView?.let { iv ->
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                iv.setImageBitmap(it[config.backgroundImage])
                iv.background = null
            } else {
                iv.setImageBitmap(null)
                val paintDrawable = PaintDrawable(config.getBgColor())
                paintDrawable.setCornerRadius(cornerRadius.toFloat())
                iv.background = paintDrawable
            }
        }
    }

    /**
     * 绑定当前的数据
     */
    private fun bindCurrentWeather(view: View, weatherData: WeatherData?) {
        // Reset so that each fetch counts its own four icon loads: this one plus three in
        // bindForecast.
        completedCount = 0
        // Entry 0 holds today's data; null data or a missing entry leaves each field on its
        // placeholder text.
        val skyCon = weatherData?.dailyDataMap?.get(0)
        bindSkyIcon(
            skyCon?.daySkyCon,
            view,
            getSkyIconSize(),
            getCellPadding()
        )
        // Moves the calendar to tomorrow. bindForecast then adds one day after each of its three
        // cells, for +4 in total, and the -4 below restores the starting date.
        calendar.add(Calendar.DAY_OF_MONTH, 1)

        val temperatureTv = view.findViewById<TextView?>(R.id.temperatureTv)
        temperatureTv?.apply {
            // Decimals are truncated, not rounded: a min of 12.7 and a max of 25.3 give
            // "12°/25°C".
            text = skyCon?.let { "${it.tempmin.toInt()}°/${it.tempmax.toInt()}°C" } ?: "--°/--°C"
            setTextColor(fontColor)
        }

        val districtIv = view.findViewById<ImageView?>(R.id.districtIv)
        districtIv?.apply {
            setColorFilter(fontColor)
        }
        // 气象文字
        val weatherTv = view.findViewById<TextView?>(R.id.weatherTv)
        weatherTv?.apply {
            text = skyCon?.daySkyCon ?: "无数据"
            setTextColor(fontColor)
        }
        // 当前温度
        val tempTv = view.findViewById<TextView?>(R.id.tempTv)
        tempTv?.apply {
            text = weatherData?.let { "${it.temp.toInt()}°C" } ?: "--°C"
            typeface = this@WeatherWidget5.typeface
            setTextColor(fontColor)
        }
        // 城市和更新时间
        val updateTv = view.findViewById<TextView?>(R.id.updateTv)
        updateTv?.apply {
            // An update at 9:05 gives "09:05", shown as the district, two spaces, then "09:05更新".
            // Without updateTime, only the district and 无数据 are shown.
            val text: String = weatherData?.updateTime?.let {
                val date = CalendarUtil.parseCalendar(it)
                val city = this@WeatherWidget5.district
                val time =
                    String.format("%02d:%02d", date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE))
                "$city  ${time}更新"
            } ?: "$district  无数据"
            setText(text)
            setTextColor(fontColor)
        }
        bindForecast(view, weatherData)
        // Undoes the +1 above and the +3 from bindForecast, so the calendar does not drift between
        // fetches.
        calendar.add(Calendar.DAY_OF_MONTH, -4)
    }


    /**
     * 绑定预报的数据
     */
    private fun bindForecast(view: View, weatherData: WeatherData?) {
        val forecastLayout = view.findViewById<LinearLayout>(R.id.forecastLayout)
        // Cleared first so that a repeat binding does not append a second row of three cells.
        forecastLayout.removeAllViews()

        // Index i selects entry i of the daily data and is also matched against DateIndex ordinals
        // for the date label.
        for (i in 1..3) {
            val cellView =
                LayoutInflater.from(context).inflate(R.layout.layout_day_cell_5, forecastLayout, false)
            val dailyData = weatherData?.dailyDataMap?.getOrNull(i)
            forecastLayout.addView(cellView)
            bindDailyCell(dailyData, cellView, i)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun bindDailyCell(
        dailyData: DailyData?,
        cellView: View,
        index: Int
    ) {
        // 最高/最低温
        val extremeTempTv = cellView.findViewById<TextView?>(R.id.temperatureTv)
        extremeTempTv?.apply {
            text = dailyData?.let { "${it.tempmin.toInt()}°/${it.tempmax.toInt()}°C" } ?: "--°/--°C"
            setTextColor(fontColor)
        }
        bindDateLabel(cellView, index)
        bindSkyIcon(
            dailyData?.daySkyCon,
            cellView,
            getCellWidth(),
            getCellHeight()
        )
    }

    private fun bindDateLabel(cellView: View, index: Int) {
        // An index equal to TOMORROW's ordinal gets 明天, IN2DAY or IN3DAY get the calendar date as
        // MM/DD, and any other index gets 今天. Calendar months are zero-based, hence the +1.
        val date = when (index) {
            DateIndex.TOMORROW.ordinal -> "明天"
            DateIndex.IN2DAY.ordinal, DateIndex.IN3DAY.ordinal -> String.format(
                "%02d/%02d",
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )

            else -> "今天"
        }
        cellView.findViewById<TextView?>(R.id.dateTv)?.apply {
            text = date
            setTextColor(fontColor)
        }
    }

    /**
     * 绑定天气图标
     */
    private fun bindSkyIcon(skyCon: String?, view: View, width: Int, height: Int) {
        // The mapper chooses a path from the configured icon list for the condition text, and the
        // loaded map is looked up by that same path.
        val path = WeatherIconMapper.getIconPath(weatherIcons, skyCon)
        val infos = arrayListOf(
            ImageInfo(
                path,
                width, height
            )
        )
        ImageLoader.loadImagesAsync(
            context,
            infos
        ) {
            val iconView = view.findViewById<ImageView?>(R.id.iconView)
            iconView?.apply {
                setImageBitmap(it[path])
            }
            // Counted whatever the map holds for the path, so a null bitmap still moves the count
            // towards four.
            onPartLoaded()
        }
    }

    private fun onPartLoaded() {
        completedCount++
        // 当前天气图标加三个预报图标都加载完成
        if (completedCount >= 4) {
            onReady?.invoke()
        }
    }

    private fun applyBorder(
        view: View,
        it: Map<String, Bitmap?>,
        config: BlueskyWeatherConfig
    ) {
        // A missing map entry sets a null bitmap, which clears the border image.
        view.findViewById<ImageView?>(R.id.borderImageView)?.apply {
            setImageBitmap(it[config.borderImage])
        }
    }

    /**
     * getDimensionPixelOffset truncates the dimension to an int, unlike the getDimensionPixelSize
     * call used for cornerRadius, which rounds.
     */
    private fun getCellPadding(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.weather_cell_padding)
    }

    private fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.weather_widget_image_height)
    }

    private fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.weather_widget_image_width)
    }

    private fun getCellHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.weather_cell_height)
    }

    private fun getCellWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.weather_cell_width)
    }

    private fun getSkyIconSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.weather_sky_icon_size)
    }

    companion object
}
