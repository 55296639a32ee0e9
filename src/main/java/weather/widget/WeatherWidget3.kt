/*
 * Renders a five-day weather forecast widget by filling an inflated layout off-screen, drawing it
 * into a bitmap and placing that bitmap in RemoteViews. loadWidgetData parses the JSON config and
 * stores a completion closure, then bindConfig loads the background and border images, fetches the
 * city's weather and renderForecast inflates five day rows. Each row starts an async icon load,
 * and onCellLoaded counts those completions and runs the stored closure once the count reaches
 * five. The shared calendar is advanced one day per row and rolled back afterwards, so each date
 * label matches its row.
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
import dranotia.DensityUtils
import app.factory.WidgetRenderer
import java.util.Calendar

class WeatherWidget3(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Assigned in loadWidgetData and invoked from onCellLoaded once the icon count reaches five.
     */
    private var onLoadFinished: (() -> Unit)? = null
    private var weatherIcons = emptyList<String>()

    /**
     * Counts finished sky-icon loads for the current render; renderForecast resets it to zero.
     */
    private var loadedCount = 0
    private var fontColor = 0xFFFFFF
    private var typeface = Typeface.DEFAULT

    /**
     * Starts at construction time; renderForecast moves it forward one day per row and back by
     * five afterwards, so bindDateLabel reads the current row's date.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Shown as the label of the first forecast row.
     */
    private var district = "location"
    private val cornerRadius =
        context.resources.getDimensionPixelSize(R.dimen.widget_corner_radius)

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (resId: Int, refreshTimeMs: Long, views: RemoteViews) -> Unit
    ) {
        // If parsing yields null, bindConfig returns early and onComplete is not called.
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyWeatherConfig::class.java)
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.widget_weather_forecast, null)
        // The closure captures layout and onComplete, draws the filled layout at the widget_width
        // and widget_height dimensions, and reports a refresh interval of 60,000 ms.
        onLoadFinished = {
            val views = RemoteViews(
                context.packageName,
                R.layout.widget_bitmap_container
            )

            val bitmap = BitmapUtils.viewToBitmap(
                getCellWidth(),
                getPadding(),
                layout,
                tag
            )
            views.setImageViewBitmap(R.id.widget_image, bitmap)

            onComplete(R.id.widget_container, 60 * 1000L, views)
        }
        // Must come after the closure is assigned, because the async chain started here ends in
        // onCellLoaded invoking it.
        bindConfig(config, layout)
    }

    private fun getCellWidth() =
        context.resources.getDimensionPixelOffset(R.dimen.widget_width)

    private fun getPadding() =
        context.resources.getDimensionPixelOffset(R.dimen.widget_height)

    private fun getSkyIconSize() =
        context.resources.getDimensionPixelOffset(R.dimen.weather_icon_width)

    private fun getIconMargin() =
        context.resources.getDimensionPixelOffset(R.dimen.weather_icon_height)

    private fun bindConfig(
        config: BlueskyWeatherConfig?,
        view: View
    ) {
        config ?: return
        fontColor = config.getFontColor()
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        district = config.district
        weatherIcons = config.weatherIcons
        val images = listOf(
            ImageInfo(config.backgroundImage, getCellWidth(), getPadding(), cornerRadius),
            ImageInfo(config.borderImage, getCellWidth(), getPadding())
        )
        // The result map is keyed by image path; the weather fetch starts only inside this
        // callback, so background and border are set before any row is bound.
        ImageLoader.loadImagesAsync(context, images) {
            bindBackground(view, config, it)
            bindBorderImage(view, it, config)
            WeatherDataManager.fetchWeather(config.cityId) { weatherData ->
                renderForecast(view, weatherData)
            }
        }
    }

    //清空容器并填充五天的天气数据
    private fun renderForecast(view: View, data: WeatherData?) {
        val container = view.findViewById<LinearLayout>(R.id.forecast_list)
        container.removeAllViews()
        // Reset before any icon load starts, so the count of five applies only to this render.
        loadedCount = 0
        for (i in 0 until 5) {
            val dayView = LayoutInflater.from(context)
                .inflate(R.layout.item_weather_forecast_day, container, false)
            // A null result or fewer than five days leaves dayData null, which binds the
            // placeholder text.
            val dayData = data?.dailyDataMap?.getOrNull(i)
            container.addView(dayView)
            bindDay(dayData, dayView, i)
            // Advancing after binding means row i reads today plus i days.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        calendar.add(Calendar.DAY_OF_MONTH, -5)
    }

    private fun bindBackground(view: View, config: BlueskyWeatherConfig, it: Map<String, Bitmap?>) {
        val bgImage = view.findViewById<ImageView>(R.id.background_image)
        if (bgImage != null) {
            // An empty path falls back to a color drawable with the configured background color
            // and the widget corner radius.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                bgImage.setImageBitmap(it[config.backgroundImage])
                bgImage.background = null
            } else {
                val drawable = PaintDrawable(config.getBgColor())
                drawable.setCornerRadius(cornerRadius.toFloat())
                bgImage.background = drawable
                bgImage.setImageBitmap(null)
            }
        }
    }

    private fun bindBorderImage(view: View, it: Map<String, Bitmap?>, config: BlueskyWeatherConfig) {
        view.findViewById<ImageView>(R.id.border_image)?.setImageBitmap(it[config.borderImage])
    }

    private fun bindDay(data: DailyData?, dayView: View, i: Int) {
        val temp = dayView.findViewById<TextView>(R.id.temperature_text)
        temp?.run {
            text = if (data != null) {
                // toInt truncates toward zero, so min -2.5 and max 23.7 become "-2°/23°C".
                val min = data.tempmin.toInt()
                val max = data.tempmax.toInt()
                "$min°/${max}°C"
            } else {
                "--°/--°C"
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setTextColor(fontColor)
        }

        bindDateLabel(dayView, i)
        bindSkyIcon(data?.daySkyCon, dayView)
    }

    private fun bindDateLabel(root: View, index: Int) {
        // The index is matched against DateIndex ordinals: TODAY shows the district, TOMORROW a
        // fixed label, and the later three show month and day from the calendar, with 1 added
        // because MONTH counts from zero, so March 5 gives 03/05.
        val dateLabel = when (index) {
            DateIndex.TODAY.ordinal -> district
            DateIndex.TOMORROW.ordinal -> "明天"
            DateIndex.IN2DAY.ordinal -> String.format(
                "%02d/%02d",
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            DateIndex.IN3DAY.ordinal, DateIndex.IN4DAY.ordinal -> String.format(
                "%02d/%02d",
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            else -> "今天"
        }
        root.findViewById<TextView?>(R.id.date_text)?.apply {
            text = dateLabel
            setTextColor(fontColor)
        }
    }

    private fun bindSkyIcon(skyCon: String?, view: View) {
        // The mapper picks a path from the configured icon list for the given sky condition.
        val icon = WeatherIconMapper.getIconPath(weatherIcons, skyCon)
        ImageLoader.loadImagesAsync(
            context,
            listOf(ImageInfo(icon, getSkyIconSize(), getIconMargin()))
        ) {
                view.findViewById<ImageView?>(R.id.sky_icon)?.apply {
                setImageBitmap(it[icon])
                val param =
                    layoutParams as LinearLayout.LayoutParams
                // The cast requires LinearLayout params; 5 dp top and bottom margins are set on
                // the icon.
                param.setMargins(
                    0,
                    DensityUtils.dpToPx(context, 5f),
                    0,
                    DensityUtils.dpToPx(context, 5f)
                )
            }
                // Runs after every icon callback, even when no sky_icon view is found, so each row
                // still counts.
                onCellLoaded()
        }
    }

    // 五天的图标都加载完成后才生成位图
    private fun onCellLoaded() {
        // Each row adds one; calls beyond five invoke the closure again.
        loadedCount += 1
        if (loadedCount >= 5) {
            onLoadFinished?.invoke()
        }
    }

    companion object
}
