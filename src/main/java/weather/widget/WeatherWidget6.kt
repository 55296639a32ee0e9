/*
 * Renders a weather widget by filling an inflated layout off-screen and turning it into a bitmap
 * for a RemoteViews update. loadWidgetData parses the JSON config, stores a render closure in
 * onRefreshReady, then calls applyConfig. applyConfig copies the font, district and icon settings
 * into fields and loads the background and border images. Once those load, weather for the
 * configured city is fetched, and bindMainWeather fills in the current conditions and two daily
 * cells. Each weather icon loads asynchronously and bumps refreshCount, and the render closure
 * runs only once that counter reaches two.
 */
package weather.widget

import android.content.Context
import android.graphics.Bitmap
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
import app.factory.WidgetRenderer
import dranotia.BitmapUtils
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
import java.util.Calendar

/**
 * Keeps per-render state in fields, so a second loadWidgetData call on the same instance replaces
 * onRefreshReady and the styling that the bind methods read.
 */
class WeatherWidget6(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Counts weather-icon loads completed since the last bindMainWeather; notifyRefreshReady
     * compares it with 2.
     */
    private var refreshCount = 0
    /**
     * Assigned by loadWidgetData before any image load starts, so the icon callbacks find it set.
     */
    private var onRefreshReady: (() -> Unit)? = null
    /**
     * Icon paths from the config, passed to WeatherIconMapper to pick an icon for a sky condition.
     */
    private var weatherIcons = listOf<String>()
    /**
     * Defaults that stay in use when the parsed config is null, because applyConfig then assigns
     * nothing.
     */
    private var fontColor = 0xFFFFFF
    private var fontTypeface: Typeface = Typeface.DEFAULT
    private val calendar: Calendar = Calendar.getInstance()
    private var district = "location"

    /**
     * These getters re-read the dimension resource on every access; getDimensionPixelOffset
     * truncates to whole pixels.
     */
    val spacing: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.awo5nzf8)
    val iconSize: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.renrodex)
    val cellMargin: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.kda)
    val cellPadding: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.uvbihcg)

    /**
     * Read once at construction with getDimensionPixelSize, which rounds instead of truncating;
     * used for both the loaded background image and the fallback PaintDrawable.
     */
    private val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    companion object {
        const val padding = 8
    }

    private val widgetWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.pk4j)
    private val widgetHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.m3ex2)

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        // If parsing yields null, applyConfig does nothing, no load starts and onComplete is never
        // called.
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyWeatherConfig::class.java)
        // Inflated with no parent; the render closure later draws it into a bitmap of widgetWidth
        // by widgetHeight.
        val layout = LayoutInflater.from(context).inflate(R.layout.dkm5er0y, null)
        // 当两个图片都加载完成后立即更新
        onRefreshReady = {
            val views = RemoteViews(context.packageName, R.layout.r9an0ulcji8)
            val bitmap = BitmapUtils.viewToBitmap(widgetWidth, widgetHeight, layout, tag)
            views.setImageViewBitmap(R.id.uzeki, bitmap)
            //下次更新时间
            val nextUpdateInterval = 60 * 1000L
            onComplete(R.id.rgt05cmx2f39, nextUpdateInterval, views)
        }
        // Runs last, so onRefreshReady is already set before any async load can complete.
        applyConfig(config, layout)
    }

    private fun bindMainWeather(view: View, base: WeatherData?) {
        // Reset right before this pass starts its three icon loads: one for the current conditions
        // and one per daily cell.
        refreshCount = 0
        val currentData = base?.dailyDataMap?.get(0)
        bindWeatherIcon(currentData?.daySkyCon, view, spacing, cellPadding)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        view.findViewById<TextView>(R.id.c25)?.apply {
            // 设置天气状况
            val weatherDate = currentData?.daySkyCon ?: "无数据"
            text = weatherDate
            setTextColor(fontColor)
        }

        view.findViewById<ImageView>(R.id.rkzl1yZxj9)?.apply {
            setColorFilter(fontColor)
        }

        // toInt truncates toward zero, so 23.8 shows as 23°C and -0.5 as 0°C.
        val weatherStatus = if (base == null) "--°C" else "${base.temp.toInt()}°C"
        view.findViewById<TextView>(R.id.Zsnz8)?.apply {
            text = weatherStatus
            typeface = fontTypeface
            setTextColor(fontColor)
        }

        view.findViewById<TextView>(R.id.whf8lyna0k)?.apply {
            text = district
            setTextColor(fontColor)
        }

        bindDailyCells(view, base)
        calendar.add(Calendar.DAY_OF_MONTH, -2)
    }

    private fun bindDailyCells(view: View, base: WeatherData?) {
        val container = view.findViewById<LinearLayout>(R.id.x7udavn)
        // Cleared first so repeated binds on the same layout do not stack extra cells.
        container.removeAllViews()
        // Fixed at two cells; the index selects both the dailyDataMap entry and the day label.
        repeat(2) { index ->
            val dailyCellView = LayoutInflater.from(context)
                .inflate(R.layout.Zhscibfm9awz, container, false)
            val data = base?.dailyDataMap?.get(index)
            // Added before binding; the icon callback later looks up its ImageView inside this
            // cell view.
            container.addView(dailyCellView)
            bindDailyCell(data, dailyCellView, index)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun bindDailyCell(
        data: DailyData?,
        view: View,
        index: Int
    ) {
        view.findViewById<TextView>(R.id.pb2fz9oh)?.apply {
            // Shows min before max: tempmin 12.6 and tempmax 20.1 give 12°/20°C, and missing data
            // gives the dash placeholder.
            val text = data?.let {
                val lowTemp = it.tempmin
                val highTemp = it.tempmax
                "${lowTemp.toInt()}°/${highTemp.toInt()}°C"
            } ?: "--°/--°C"
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setTextColor(fontColor)
        }
        bindDayLabel(view, index)
        bindWeatherIcon(data?.daySkyCon, view, iconSize, cellMargin)
    }

    private fun bindDayLabel(view: View, index: Int) {
        // Matches against DateIndex ordinals, so the labels follow that enum's declaration order.
        val text = when (index) {
            DateIndex.TODAY.ordinal -> "今日"
            DateIndex.TOMORROW.ordinal -> "明日"
            else -> "今天"
        }
        view.findViewById<TextView>(R.id.s64vbd9oj1k2)?.apply {
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
            setTextColor(fontColor)
        }
    }

    private fun bindWeatherIcon(
        dailySkyCon: String?,
        view: View,
        iconPadding: Int, cellPadding: Int
    ) {
        // The ImageView is looked up only when the load finishes, inside the view passed here.
        val path = WeatherIconMapper.getIconPath(weatherIcons, dailySkyCon)
        val icons = listOf(ImageInfo(path, iconPadding, cellPadding))
        // Each completion counts toward the render threshold, even when the bitmap for path is
        // missing and the ImageView gets null.
        ImageLoader.loadImagesAsync(context, icons, callback = { data ->
            view.findViewById<ImageView>(R.id.kpflt)?.setImageBitmap(data[path])
            notifyRefreshReady()
        })
    }

    private fun applyConfig(
        config: BlueskyWeatherConfig?,
        layout: View
    ) {
        config?.apply {
            // The labeled this is needed because the config has members with the same names, which
            // would otherwise shadow the widget fields.
            this@WeatherWidget6.fontColor = this.getFontColor()
            fontTypeface = TypefaceLoader.loadTypeface(context, fontFamilyPath)
            this@WeatherWidget6.district = this.district
            this@WeatherWidget6.weatherIcons = this.weatherIcons
            val icons = listOf(
                ImageInfo(this.backgroundImage, widgetWidth, widgetHeight, cornerRadius),
                ImageInfo(this.borderImage, widgetWidth, widgetHeight)
            )
            // The weather fetch starts only inside this callback, so background and border are
            // already set when weather binding begins.
            ImageLoader.loadImagesAsync(context, icons, callback = { data ->
                applyBackground(layout, this, data)
                bindBorderImage(layout, data, this)
                WeatherDataManager.fetchWeather(this.cityId) {
                    // it may be null, in which case the bind methods show placeholders.
                    bindMainWeather(layout, it)
                }
            })
        }
    }

    private fun applyBackground(
        view: View,
        config: BlueskyWeatherConfig,
        data: Map<String, Bitmap?>
    ) {
        view.findViewById<ImageView>(R.id.u0xwv7sma2)?.apply {
            // 背景图片
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                setImageBitmap(data[config.backgroundImage])
                // Clears any earlier rounded-color drawable so it does not show behind the image.
                background = null
                return
            } else {
                // 创建转角背景
                val paintDrawable = PaintDrawable(config.getBgColor()).apply {
                    setCornerRadius(cornerRadius.toFloat())
                }
                background = paintDrawable
                // Clears an image left over from an earlier bind that had a background image.
                setImageBitmap(null)
            }
        }
    }


    private fun bindBorderImage(
        view: View,
        data: Map<String, Bitmap?>,
        config: BlueskyWeatherConfig
    ) {
        view.findViewById<ImageView>(R.id.wxq23gap)?.apply {
            // A border path with no loaded bitmap gives a null lookup, which clears the ImageView.
            setImageBitmap(data[config.borderImage])
        }
    }


    private fun notifyRefreshReady() {
        refreshCount++
        if (refreshCount >= 2) {
            onRefreshReady?.invoke()
        }
    }
}
