/*
 * Renders a weather widget by drawing an offscreen layout into a bitmap and handing it out inside
 * RemoteViews. loadWidgetData parses the JSON config, inflates the layout and stores a refresh
 * closure before calling applyConfig. applyConfig loads the background and border images
 * asynchronously, then fills backgrounds, border and date and time texts, and requests weather
 * data. Binding that data loads the sky icon, and the icon's callback calls refresh, which runs
 * the stored closure to snapshot the layout. The closure must therefore exist before applyConfig
 * starts the chain.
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
import com.selsator.livewallpaper.utils.TimeInfo
import com.selsator.livewallpaper.widget.widgets.weather.data.BlueskyWeatherConfig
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
import app.factory.WidgetRenderer

class WeatherWidget8(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Replaced from the config in applyConfig and passed to WeatherIconMapper to choose the sky
     * icon path.
     */
    var weatherIcons: List<String> = emptyList()  // 保存天气图标路径列表
    /**
     * Overwritten from the config, then used as the minute label's text color and as a color
     * filter on one icon.
     */
    var fontColor: Int = 0xFFFFFF  // 字体颜色
    var typeface: Typeface = Typeface.DEFAULT  // 默认字体
    /**
     * Reset to 0 in bindDailyData and incremented in refresh, so with the threshold of 1 the first
     * refresh after each bind fires.
     */
    private var refreshCount = 0  // 已刷新次数
    var refreshAction: (() -> Unit)? = null  // 刷新动作回调
    private val dateFormatSymbols = DateFormatSymbols.getInstance()  // 日期格式符号
    private val calendar = Calendar.getInstance()
    private val timeSource: TimeInfo = DateTimeUtils.nowTime()  // 时间信息
    var district = "location"  // 地区名
    /**
     * Pixel radius used both when decoding the two background images and for the plain-color
     * fallback drawable.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.z7f1v)  // 圆角大小

    // 解析配置并渲染天气小组件
    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyWeatherConfig::class.java)
        val layout = LayoutInflater.from(context).inflate(R.layout.rneb, null)

        // Captures layout and onComplete, renders the layout at background width by height, and
        // reports a 60 * 1000 = 60,000 ms interval with the views.
        refreshAction = {
            // 刷新显示
            val remoteViews = RemoteViews(context.packageName, R.layout.r9an0ulcji8)
            val bitmap = BitmapUtils.viewToBitmap(getBackgroundWidth(), getBackgroundHeight(), layout, tag)
            remoteViews.setImageViewBitmap(R.id.uzeki, bitmap)
            onComplete(R.id.rgt05cmx2f39, 60 * 1000, remoteViews)
        }

        // If the config parses to null, applyConfig does nothing and onComplete is never called.
        applyConfig(config, layout)
    }

    private fun applyConfig(config: BlueskyWeatherConfig?, layout: View) {
        if (config != null) {
            fontColor = config.getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
            district = config.district
            weatherIcons = config.weatherIcons

            val targetWidth = getBackgroundWidth()
            val targetHeight = getBackgroundHeight()
            // The border is requested without a corner radius. Results come back as a map keyed by
            // image path, which the apply methods look up.
            val imageInfos = listOf(
                ImageInfo(config.backgroundImage, targetWidth, targetHeight, cornerRadius),
                ImageInfo(config.backgroundImage2, targetWidth, targetHeight, cornerRadius),
                ImageInfo(config.borderImage, targetWidth, targetHeight),
            )
            // Inside the callback, images and texts are applied before the weather request, so
            // bound data lands on a fully prepared layout.
            ImageLoader.loadImagesAsync(context, imageInfos) {
                applyBackgrounds(layout, config, it)
                applyBorderImage(layout, it, config)
                applyTexts(layout, config)
                // 加载数据
                WeatherDataManager.getWeather(config.cityId) { data ->
                    bindWeatherData(layout, data)
                }
            }
        }
    }

    // 应用背景图像
    private fun applyBackgrounds(view: View, config: BlueskyWeatherConfig, data: Map<String, Bitmap?>) {
        // The second background is set only when its path is non-empty. Otherwise the view keeps
        // its inflated state.
        view.findViewById<ImageView>(R.id.jzf3x72w1)?.apply {
            if (!TextUtils.isEmpty(config.backgroundImage2)) {
                setImageBitmap(data[config.backgroundImage2])
                background = null
            }
        }

        // With no background path, a rounded PaintDrawable in the config's background color is
        // used and the bitmap is cleared so the color shows.
        view.findViewById<ImageView>(R.id.u0xwv7sma2)?.apply {
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                setImageBitmap(data[config.backgroundImage])
                background = null
            } else {
                val drawable = PaintDrawable(config.getBgColor())
                drawable.setCornerRadius(cornerRadius.toFloat())
                background = drawable
                setImageBitmap(null)
            }
        }
    }

    // 绑定天气数据
    private fun bindWeatherData(view: View, data: WeatherData?) {
        bindDailyData(data, view)
    }

    // 获取边框大小
    fun getBorderSize(): Int {
        // Also used as the icon height in bindDailyData.
        return context.resources.getDimensionPixelOffset(R.dimen.uvbihcg)
    }

    // 应用边框图像
    fun applyBorderImage(view: View, data: Map<String, Bitmap?>, config: BlueskyWeatherConfig) {
        view.findViewById<ImageView>(R.id.wxq23gap)?.apply {
            setImageBitmap(data[config.borderImage])
        }
    }

    // 应用文本内容
    fun applyTexts(view: View, config: BlueskyWeatherConfig) {
        view.findViewById<TextView>(R.id.Z9)?.apply {
            // Month and day of the current date, for example "03-07".
            text = SimpleDateFormat("MM-dd").format(Date())
        }

        view.findViewById<TextView>(R.id.d5z17el)?.apply {
            // DateFormatSymbols.weekdays leaves index 0 empty and matches Calendar.DAY_OF_WEEK,
            // which runs from 1 for Sunday to 7 for Saturday.
            text = dateFormatSymbols.weekdays[calendar.get(Calendar.DAY_OF_WEEK)]
        }

        view.findViewById<TextView>(R.id.g4mkf6)?.apply {
            text = formatHourLabel(config.dayOfHours)
            typeface = this@WeatherWidget8.typeface
        }

        view.findViewById<TextView>(R.id.s96f)?.apply {
            // Zero-padded to two digits, so minute 5 becomes "05".
            text = String.format("%02d", timeSource.minute)
            typeface = this@WeatherWidget8.typeface
            setTextColor(fontColor)
        }
    }

    // 格式化小时标签
    private fun formatHourLabel(dayOfHours: Int): String {
        // Only a value of exactly 24 takes the HH pattern. Any other value, including 12 or 0,
        // uses hh.
        return if (dayOfHours == 24) {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "HH")
        } else {
            DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "hh")
        }
    }

    // 绑定日常数据（温度、天气状况等）
    fun bindDailyData(data: WeatherData?, view: View) {
        refreshCount = 0
        // Reads the entry keyed 0. When data is null this stays null and every label falls back.
        val dailyData = data?.dailyDataMap?.get(0)

        view.findViewById<TextView>(R.id.Zsnz8)?.apply {
            // toInt truncates toward zero, so 23.7 shows "23°" and -1.5 shows "-1°".
            text = if (data == null) "--°" else "${data.temp.toInt()}°"
            typeface = this@WeatherWidget8.typeface
        }

        view.findViewById<ImageView>(R.id.rkzl1yZxj9)?.apply {
            setColorFilter(fontColor)
        }

        view.findViewById<TextView>(R.id.c25)?.apply {
            text = dailyData?.daySkyCon ?: "无数据"
        }

        view.findViewById<TextView>(R.id.whf8lyna0k)?.apply {
            text = district
        }

        // 加载图标
        loadSkyIcon(dailyData?.daySkyCon, view, getIconSize(), getBorderSize())
    }

    // 加载天气图标
    private fun loadSkyIcon(type: String?, view: View, width: Int, height: Int) {
        // A null condition is still passed to the mapper, which decides the path.
        val iconPath = WeatherIconMapper.getIconPath(weatherIcons, type)
        ImageLoader.loadImagesAsync(context, listOf(
            ImageInfo(iconPath, width, height)
        )) {
            view.findViewById<ImageView>(R.id.kpflt)?.apply {
                setImageBitmap(it[iconPath])
            }
            // Runs even when the decoded bitmap is null, so a snapshot is always produced once the
            // icon load completes.
            refresh()
        }
    }

    // 刷新操作
    private fun refresh() {
        refreshCount++
        if (refreshCount >= 1) {
            refreshAction?.invoke()
        }
    }

    // 获取图标大小
    private fun getIconSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.awo5nzf8)
    }

    // 获取背景高度
    fun getBackgroundHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    // 获取背景宽度
    fun getBackgroundWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.i25)
    }

    companion object
}
