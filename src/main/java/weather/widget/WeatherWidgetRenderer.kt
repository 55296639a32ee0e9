/*
 * Builds a weather widget image by inflating a layout, filling it from a JSON config and fetched
 * weather data, then snapshotting the view into a bitmap that is handed back inside RemoteViews.
 * The work runs as a chain of async callbacks. loadWidgetData stores a render closure and calls
 * applyConfig. The image load in applyConfig binds the background, border and clock, then requests
 * the weather. The weather result binds the text fields and loads an icon, and only then does
 * onPartLoaded run the closure. Shared fields such as colour, typeface, icons, district and the
 * counter must be set by applyConfig before the bind methods read them.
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

import app.image.LunarCalendar as DateInfo
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.TypefaceLoader

import dranotia.BitmapUtils
import dranotia.DensityUtils as DisplayUtils

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 天气桌面部件渲染器
 *
 * 负责加载天气布局，设置背景/时钟/天气数据，并渲染成 Bitmap 给桌面展示
 */
class WeatherWidgetRenderer(context: Context, tag: String) : BaseWeatherWidget(context, tag) {

    /**
     * bindWeatherData resets this to 0 and onPartLoaded raises it, so the first increment after a
     * reset reaches the threshold and renders.
     */
    private var pendingLoads = 0 // 已完成的异步加载数量
    /**
     * loadWidgetData sets this before any loading starts and onPartLoaded invokes it; each new
     * load replaces it, so it captures the newest layout and callback.
     */
    private var renderTask: (() -> Unit)? = null

    private var weatherIcons: List<String> = emptyList() // 分类的天气图标列表，用于显示不同天气状态
    /**
     * applyConfig overwrites this before bindClockViews reads it.
     */
    private var fontColor: Int = 0xFFFFFF //设置字体颜色

    private var typeface: Typeface = Typeface.DEFAULT

    /**
     * Weekday names come from the default locale; this and calendar are reused across loads rather
     * than rebuilt.
     */
    private val dateSymbols = DateFormatSymbols.getInstance()
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * applyConfig replaces this from the config, and bindWeatherData shows it as the location
     * text.
     */
    private var district = "location"

    /**
     * 加载并绑定天气小部件视图和数据
     *
     * @param jsonString 配置 JSON 数据
     * @param onComplete 绘制完成后回调点击区域 id、延迟和 RemoteViews
     */
    override fun loadWidgetData(
        jsonString: String,
        onComplete: (key: Int, delay: Long, views: RemoteViews) -> Unit
    ) {
        //将 JSON 字符串解析为 BlueskyWeatherConfig 对象
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyWeatherConfig::class.java)

        //加载天气桌面布局
        val layoutView = LayoutInflater.from(context).inflate(R.layout.layout_weather_widget, null)

        // The snapshot is deferred, so it is taken when invoked and reflects whatever has been
        // bound by then; it is assigned before applyConfig so the async callbacks find it already
        // set.
        renderTask = {
            val views = RemoteViews(context.packageName, R.layout.layout_weather_remote)
            val bitmap = BitmapUtils.viewToBitmap(
                width = cellWidth,
                height = cellHeight,
                view = layoutView,
                tag = tag
            )
            views.setImageViewBitmap(R.id.iv_full_page, bitmap)
            onComplete(R.id.rl2_click, 3000, views)
        }
        //应用配置
        this.applyConfig(config, layoutView)
    }

    /**
     * With a threshold of 1, one call after a reset renders: 0 becomes 1, and 1 >= 1 invokes
     * renderTask.
     */
    private fun onPartLoaded() {
        pendingLoads++
        if (pendingLoads >= 1) {
            renderTask?.invoke() // 渲染 Bitmap
        }
    }

    private fun applyConfig(config: BlueskyWeatherConfig?, layoutView: View) {
        // A null config returns before any loading, so renderTask never runs and onComplete is not
        // called.
        if (config == null) return

        fontColor = config.getFontColor()
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        weatherIcons = config.weatherIcons
        district = config.district

        //加载背景图和边框图
        val imageInfos = mutableListOf<ImageInfo>()
        // Both images are requested at cell size, the background with the corner radius; results
        // come back in a map keyed by the path strings that the bind methods look up.
        imageInfos.add(ImageInfo(config.backgroundImage, cellWidth, cellHeight, cornerRadius))
        imageInfos.add(ImageInfo(config.borderImage, cellWidth, cellHeight))

        ImageLoader.loadImagesAsync(
            context,
            imageInfos
        ) { pairImage ->
            // 2. 绑定背景图
            bindBackground(layoutView, config, pairImage)

            //3.绑定边框图
            bindBorderImage(layoutView, pairImage, config)

            // 4. 绑定时钟字体、颜色
            bindClockViews(layoutView, config)

            // The weather is requested only inside the image callback, so the background, border
            // and clock are already in the view when it arrives.
            WeatherDataManager.getWeather(
                cityId = config.cityId,
                onComplete = { hourlyDataMap ->
                    //5.绑定天气数据/绑定天气图标
                    bindWeatherData(layoutView, hourlyDataMap)
                }
            )
        }
    }

    private fun bindBackground(
        layoutView: View,
        config: BlueskyWeatherConfig,
        imageMap: Map<String, Bitmap?>
    ) {
        val ivBackground = layoutView.findViewById<ImageView>(R.id.iv_background)
        ivBackground?.let {
            // A non-empty path shows the loaded bitmap and clears the background; an empty path
            // instead draws a rounded solid colour from getBgColor with no bitmap.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                // 背景图存在，直接显示
                val bgBitmap = imageMap[config.backgroundImage]
                it.setImageBitmap(bgBitmap)
                it.background = null
            } else {
                val shapeDrawable = PaintDrawable(config.getBgColor())
                shapeDrawable.setCornerRadius(cornerRadius.toFloat())
                it.background = shapeDrawable
                it.setImageBitmap(null)
            }
        }
    }

    private fun bindBorderImage(
        layoutView: View,
        imageMap: Map<String, Bitmap?>,
        config: BlueskyWeatherConfig
    ) {
        val ivBorder = layoutView.findViewById<ImageView?>(R.id.iv_background_border)
        // A path missing from the map yields null, which leaves the border view without an image.
        ivBorder?.setImageBitmap(imageMap[config.borderImage])
    }

    private fun bindWeatherData(layoutView: View, data: WeatherData?) {
        pendingLoads = 0
        // Without daily data the text fields keep their inflated values and the widget renders at
        // once.
        if (data != null && data.dailyDataMap != null) {
            // dailyDataMap needs at least one entry; the first one supplies the description and,
            // in bindForecast, the icon.
            val weatherInfo = data.dailyDataMap[0]

            val tvDescription = layoutView.findViewById<TextView?>(R.id.tv_weather_description)
            tvDescription?.text = weatherInfo.daySkyCon

            val tvTemperature = layoutView.findViewById<TextView?>(R.id.tv_current_temperature)
            // toInt truncates toward zero, so 23.7 shows "23°" and -3.6 shows "-3°".
            tvTemperature?.text = data.temp.toInt().toString() + "°"

            val tvLocation = layoutView.findViewById<TextView?>(R.id.tv_current_location)
            tvLocation?.text = district

            bindForecast(data.dailyDataMap, layoutView)
        } else {
            onPartLoaded()
        }
    }

    private fun bindForecast(
        datas: Array<DailyData>,
        layoutView: View
    ) {
        //天气图标
        val weatherResUrl = WeatherIconMapper.getIconPath(
            weatherIcons,
            datas[0].daySkyCon
        ) // 根据天气描述选择图标
        // The icon is requested as a 48dp square converted to pixels for this display.
        val widthHeight = DisplayUtils.dpToPx(context, 48F)
        val imageInfos = listOf(ImageInfo(weatherResUrl, widthHeight, widthHeight))
        ImageLoader.loadImagesAsync(context, imageInfos) { imageMap ->
            val weatherCoverBitmap = imageMap[weatherResUrl] // 获取天气图标

            val iv = layoutView.findViewById<ImageView?>(R.id.iv_cover_bg)
            iv?.setImageBitmap(weatherCoverBitmap)
            // Rendering waits for this callback, so the icon is present in the bitmap.
            onPartLoaded()
        }
    }

    /**
     * 绑定时间显示部分
     */
    private fun bindClockViews(layoutView: View, config: BlueskyWeatherConfig) {

        //时间显示
        val clockTxt = layoutView.findViewById<TextView?>(R.id.tv_hour)
        clockTxt?.apply {
            // Both clock fields use the typeface and colour loaded in applyConfig; the minute is
            // formatted separately from the current time.
            text = formatHour(config.dayOfHours)
            setTypeface(this@WeatherWidgetRenderer.typeface)
            setTextColor(fontColor)
        }

        val clockMinuteTxt = layoutView.findViewById<TextView?>(R.id.tv_minute)
        clockMinuteTxt?.apply {
            // The "mm" pattern gives a two-digit minute, e.g. 09.
            text = SimpleDateFormat("mm").format(Date())
            setTypeface(this@WeatherWidgetRenderer.typeface)
            setTextColor(fontColor)
        }

        // 3. 日期展示 (Date, Month)
        //当前日期 星期
        val longDay = layoutView.findViewById<TextView?>(R.id.tv_week)
        longDay?.let {
            // DAY_OF_WEEK runs 1..7 and weekdays has an empty entry at index 0, so direct indexing
            // works. The calendar is set to now on each load.
            calendar.time = Date()
            it.text = dateSymbols
                .weekdays[calendar[Calendar.DAY_OF_WEEK]] // 获取当前日期的星期几
        }
        // MM/dd
        val day = layoutView.findViewById<TextView?>(R.id.tv_day)
        day?.let {
            // The "MM/dd" pattern zero-pads both parts, e.g. 03/05 for the fifth of March.
            it.text = SimpleDateFormat("MM/dd").format(Date())
        }
        // MM月dd
        val fullDay = layoutView.findViewById<TextView?>(R.id.tv_date_separate)
        fullDay?.let {
            val di = DateInfo.fromDate(java.util.Date())
            // The month and day are joined around 月, so values 3 and 5 give 3月5.
            it.text = "${di.month}月${di.day}"
        }
    }

    companion object
}
