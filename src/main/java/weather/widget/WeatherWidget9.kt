/*
 * Renders a weather widget as a bitmap: it parses a JSON config, inflates a layout, fills it in
 * over several asynchronous callbacks, and hands the finished image to the caller inside
 * RemoteViews. loadWidgetData stores the final render step in pendingUpdate and then calls
 * applyConfig. applyConfig loads the background and border images, then applies them along with
 * the time and date, then fetches weather. showWeather fills in the texts, and bindForecast loads
 * the forecast icons. The last step calls onPartLoaded, which runs the stored render. The colour,
 * typeface, district and icon fields are set in applyConfig and only read by these later steps.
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
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import dranotia.DensityUtils2
import app.factory.WidgetRenderer
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class WeatherWidget9(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Holds the render step built in loadWidgetData, which captures the inflated view and the
     * caller's onComplete; only onPartLoaded runs it.
     */
    private var pendingUpdate: (() -> Unit)? = null
    /**
     * Counts finished asynchronous parts; showWeather resets it to zero before each weather
     * delivery.
     */
    private var pendingCount = 0
    private var weatherIcons: List<String> = emptyList()
    private var fontColor = 0xFFFFFF

    private var typeface = Typeface.DEFAULT

    private val dateFormatSymbols = DateFormatSymbols.getInstance()
    private val calendar = Calendar.getInstance()

    private val repository = CalendarUtil.nowTime()
    private var district = "location"

    /**
     * Corner radius in pixels, shared by the background image request and the plain-colour
     * fallback drawable.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    companion object {}

    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyWeatherConfig::class.java)
        val view = LayoutInflater.from(context).inflate(R.layout.wljxs8vrbu4, null)
        // Set before applyConfig starts, because the async callbacks reach it through
        // onPartLoaded. It renders the view with width from computeIconSize and height from
        // computeBorderSize, the same pair used for the background and border requests.
        pendingUpdate = {
            val updateViews = RemoteViews(context.packageName, R.layout.r9an0ulcji8)
            val width = computeIconSize()
            val height = computeBorderSize()
            val bitmap: Bitmap = BitmapUtils.viewToBitmap(width, height, view, tag)
            updateViews.setImageViewBitmap(R.id.uzeki, bitmap)
            onComplete(R.id.rgt05cmx2f39, 3000L, updateViews)
        }
        applyConfig(config, view)
    }

    /**
     * 应用配置到布局
     */
    private fun applyConfig(
        config: BlueskyWeatherConfig?,
        view: View
    ) {

        // With a null config no loading starts, so pendingUpdate never runs and onComplete is not
        // called.
        if (config != null) {
            // These fields must be assigned here, before any callback reads them in showWeather,
            // bindForecast or updateDateTime.
            fontColor = config.getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
            district = config.district
            weatherIcons = config.weatherIcons
            val backgroundImageInfo: ImageInfo =
                ImageInfo(config.backgroundImage, computeIconSize(), computeBorderSize(), cornerRadius)
            val borderImageInfo: ImageInfo =
                ImageInfo(config.borderImage, computeIconSize(), computeBorderSize(),)
            val needComputeImage = listOf(backgroundImageInfo, borderImageInfo)
            // Both images load together; the callback receives a map keyed by each image path and
            // applies background, border and time before the weather is requested.
            ImageLoader.loadImagesAsync(
                context,
                needComputeImage
            ) { imageMap ->
                applyBackground(view, config, imageMap)

                applyBorder(view, imageMap, config)

                updateDateTime(view, config)

                // The weather fetch starts only inside the image callback, so the final render
                // always follows the background and border being set.
                WeatherDataManager.getWeather(config.cityId) { data ->
                    showWeather(view, data)
                }
            }
        }
    }

    /**
     * 显示天气信息
     */
    private fun showWeather(view: View, data: WeatherData?) {
        pendingCount = 0
        // Missing data still triggers a render, showing whatever texts the view already holds.
        if (data == null || data.dailyDataMap == null) {
            onPartLoaded()
            return
        }
        // Reads indices 0, 1 and 2, so the map must hold at least three days.
        val today = data.dailyDataMap[0]
        val tomorow = data.dailyDataMap[1]
        val afterTomorow = data.dailyDataMap[2]
        val temp = view.findViewById<TextView>(R.id.tujZcrwn)
        temp?.let {
            it.text = "${data.temp.toInt()}°C"
            it.setTextColor(fontColor)
        }

        val tomorowTemps = view.findViewById<TextView>(R.id.kxjozway)
        tomorowTemps?.let {
            // toInt truncates toward zero, so tempmin 12.7 and tempmax 20.2 become "明天 12°C/
            // 20°C".
            it.text = "明天 ${tomorow.tempmin.toInt()}°C/ ${tomorow.tempmax.toInt()}°C"
            it.setTextColor(fontColor)
        }

        val afterTomorowTemps = view.findViewById<TextView>(R.id.l9)
        afterTomorowTemps?.let {
            it.text = "后天 ${afterTomorow.tempmin.toInt()}°C/ ${afterTomorow.tempmax.toInt()}°C"
            it.setTextColor(fontColor)
        }

        val location = view.findViewById<TextView>(R.id.f5ymb4nisZk)
        location?.let {
            it.text = district
            it.setTextColor(fontColor)
        }

        val weatherDesc = view.findViewById<TextView>(R.id.unhtz2)
        weatherDesc?.let {
            it.text = today?.daySkyCon
            it.setTextColor(fontColor)
        }
        // Icons are loaded last; their callback is what finally triggers the render.
        bindForecast(data.dailyDataMap, view)
    }

    /**
     * 绑定预测数据
     */
    private fun bindForecast(datas: Array<DailyData>, view: View) {
        val icon: String = WeatherIconMapper.getIconPath(weatherIcons, datas[0].daySkyCon)
        val icon2: String = WeatherIconMapper.getIconPath(weatherIcons, datas[1].daySkyCon)
        val icon3: String = WeatherIconMapper.getIconPath(weatherIcons, datas[2].daySkyCon)

        // dp values are converted to pixels so icons scale with screen density: the first is 12×12
        // dp and the other two are 16×12 dp.
        val iconSize = DensityUtils2.dpToPx(context, 12f)
        val secondIconSize = DensityUtils2.dpToPx(context, 16f)
        val secondIconSizeHeight = DensityUtils2.dpToPx(context, 12f)

        val requiredList = listOf(
            ImageInfo(icon, iconSize, iconSize),
            ImageInfo(icon2, secondIconSize, secondIconSizeHeight),
            ImageInfo(icon3, secondIconSize, secondIconSizeHeight),
        )

        // The result is keyed by icon path, so two days with the same condition read the same
        // bitmap entry.
        ImageLoader.loadImagesAsync(context, requiredList) { loadImages ->
            val iconView = view.findViewById<ImageView>(R.id.tv9szq34ye)
            iconView.let {
                it?.setImageBitmap(loadImages[icon])
            }

            val hourlyTimeValue = view.findViewById<ImageView>(R.id.u73spm6gal)
            hourlyTimeValue?.setImageBitmap(loadImages[icon3])

            val todayMaxMin = view.findViewById<ImageView>(R.id.cpvlaih)
            todayMaxMin?.setImageBitmap(loadImages[icon2])

            onPartLoaded()
        }
    }

    /**
     * 应用背景
     */
    private fun applyBackground(view: View, config: BlueskyWeatherConfig, imageMap: Map<String, Bitmap?>) {
        val ivBackground = view.findViewById<ImageView>(R.id.u0xwv7sma2)
        ivBackground?.let {
            // 如果有图片则使用图片,无的话使用背景色
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                it.setImageBitmap(imageMap[config.backgroundImage])
                it.background = null
            } else {
                // Without an image, a rounded rectangle in the config background colour is drawn
                // with the same radius, and any earlier bitmap is removed.
                val rectDrawable = PaintDrawable(config.getBgColor())
                rectDrawable.setCornerRadius(cornerRadius.toFloat())
                it.background = rectDrawable
                it.setImageBitmap(null)
            }
        }
    }


    /**
     * 应用边框
     */
    private fun applyBorder(view: View, imageMap: Map<String, Bitmap?>, config: BlueskyWeatherConfig) {
        val ivBorder = view.findViewById<ImageView>(R.id.wxq23gap)
        // The border comes from the same image map as the background; a path missing from the map
        // yields null, which leaves the ImageView empty.
        ivBorder?.setImageBitmap(imageMap[config.borderImage])
    }

    /**
     * 更新日期和时间
     */
    private fun updateDateTime(view: View, config: BlueskyWeatherConfig) {
        val tvTime = view.findViewById<TextView>(R.id.s62)
        // 24-hour clock, zero-padded, for example 14:05.
        val formatter = SimpleDateFormat("HH:mm")
        tvTime?.let {
            it.text = formatter.format(Date())
            it.setTypeface(typeface)
            it.setTextColor(fontColor)
        }
        val tvWeek = view.findViewById<TextView>(R.id.cmtweof)
        tvWeek?.let {
            // weekdays is indexed 1 to 7 like DAY_OF_WEEK, with index 0 empty, so Calendar.SUNDAY
            // (1) selects weekdays[1].
            it.text = dateFormatSymbols.weekdays[calendar[Calendar.DAY_OF_WEEK]]
            it.setTextColor(fontColor)
        }

        val tvDate = view.findViewById<TextView>(R.id.mbdvl)
        // Zero-padded month and day, each followed by its Chinese unit character.
        val simpleDateFormat = SimpleDateFormat("MM月dd日")
        tvDate?.let {
            it.text = simpleDateFormat.format(Date())
            it.setTextColor(fontColor)
        }
    }

    /**
     * Pixel offset of the dimension, used as the rendered bitmap height.
     */
    private fun computeBorderSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    /**
     * Pixel offset of the dimension, used as the rendered bitmap width.
     */
    private fun computeIconSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.i25)
    }

    private fun onPartLoaded() {
        // After showWeather resets the counter, the first completed part raises it to 1 and
        // triggers the render once for that delivery.
        pendingCount++
        if (pendingCount >= 1) {
            pendingUpdate?.invoke()
        }
    }


}
