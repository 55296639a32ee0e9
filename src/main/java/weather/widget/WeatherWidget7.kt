/*
 * Renders a weather widget into a bitmap for a RemoteViews update. loadWidgetData parses the JSON
 * config, inflates an off-screen layout and stores a completion callback. bindConfig then copies
 * the styling fields and loads the background and border images. When those arrive, it fills the
 * date and time and fetches the weather. The current-day block and five forecast cells each start
 * one asynchronous sky-icon load, and the sixth completion fires the stored callback. The shared
 * calendar field is set to now, stepped forward a day per forecast cell, then stepped back.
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

import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.TimeInfo
import com.selsator.livewallpaper.widget.widgets.weather.data.BlueskyWeatherConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.DailyData
import com.selsator.livewallpaper.widget.widgets.weather.data.DateIndex
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils

import app.image.ImageInfo
import app.image.ImageLoader
import app.image.TypefaceLoader

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

import dranotia.BitmapUtils
import dranotia.CalendarUtil

import app.factory.WidgetRenderer

class WeatherWidget7(context: Context, tag: String) : WidgetRenderer(context, tag) {

    companion object {}

    /**
     * Set by loadWidgetData before binding starts. onImageLoaded invokes it to rasterize the view
     * and hand a RemoteViews to the caller's onComplete.
     */
    private var refreshCallback3: (() -> Unit)? = null
    /**
     * Counts finished sky-icon loads for the current weather bind. bindWeather resets it to 0
     * before the six loads begin.
     */
    private var loadCount = 0
    private var fontColor = 0xFFFFFF
    private var typeface = Typeface.DEFAULT

    /**
     * Read once at construction, unlike imageWidth and imageHeight, whose getters re-read the
     * resources on each access. It is used by the background image load and by the plain-colour
     * fallback drawable.
     */
    private val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)

    private val imageWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)

    private val imageHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)

    private fun getSkyIconSize(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165342)

    private fun getCurrentIconSize(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165348)

    private fun getDailyIconSize(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165353)

    private fun getCellSpacing(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165347)

    /**
     * Shared by applyDateTime, bindForecastCells, bindDayLabel and bindWeather, so its position
     * between those calls matters.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private val dateFormatSymbols = DateFormatSymbols.getInstance()
    /**
     * A getter, so each read takes a fresh time from CalendarUtil.
     */
    private val timeSource: TimeInfo
        get() = CalendarUtil.nowTime()

    /**
     * Keeps this placeholder until a config supplies a district; it is shown in the districtTemp
     * line.
     */
    private var district: String = "location"
    private var weatherIcons: List<String> = emptyList()

    private fun bindConfig(config: BlueskyWeatherConfig?, view: View) {
        // With no config nothing is loaded, so onImageLoaded never reaches 6 and onComplete is
        // never called.
        if (config == null) return
        fontColor = config.getFontColor()
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        district = config.district
        weatherIcons = config.weatherIcons

        // Both images are requested at the widget size, but only the background gets the corner
        // radius. The results come back as a map keyed by each image path.
        val imagesInfo = listOf(
            ImageInfo(config.backgroundImage, imageWidth, imageHeight, cornerRadius),
            ImageInfo(config.borderImage, imageWidth, imageHeight)
        )
        // Weather is fetched only after these images arrive, so date, time and weather are bound
        // onto a view whose background and border are already set.
        ImageLoader.loadImagesAsync(context, imagesInfo) {
            applyBackground(view, config, it)
            applyBorder(view, it, config)
            applyDateTime(view, config)
            WeatherDataManager.fetchWeather(config.cityId) { data ->
                bindWeather(view, data)
            }
        }
    }

    private fun applyBackground(view: View, config: BlueskyWeatherConfig, data: Map<String, Bitmap?>) {
        view.findViewById<ImageView>(R.id.viewId2131362846)?.apply {
            // For an empty or null path, this falls back to a rounded solid-colour drawable and
            // clears any bitmap, so the two modes never show together.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                setImageBitmap(data[config.backgroundImage])
                background = null
            } else {
                background = PaintDrawable(config.getBgColor()).apply {
                    setCornerRadius(cornerRadius.toFloat())
                }
                setImageBitmap(null)
            }
        }
    }

    private fun applyBorder(view: View, data: Map<String, Bitmap?>, config: BlueskyWeatherConfig) {
        view.findViewById<ImageView>(R.id.borderImage)?.apply {
            setImageBitmap(data[config.borderImage])
        }
    }

    private fun applyDateTime(view: View, config: BlueskyWeatherConfig) {
        // Resets the shared calendar to now; bindForecastCells later counts forward from this
        // point.
        calendar.time = Date()
        view.findViewById<TextView>(R.id.viewId2131362608)?.apply {
            // Calendar.MONTH is zero-based, so March (2) is shown as 3.
            text = String.format(
                resources.getString(R.string.widget_date),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            setTextColor(fontColor)
        }
        view.findViewById<TextView>(R.id.viewId2131363988)?.apply {
            // weekdays is indexed by the Calendar.DAY_OF_WEEK values, 1 (Sunday) to 7; index 0 of
            // that array is empty.
            text = dateFormatSymbols.weekdays[calendar.get(Calendar.DAY_OF_WEEK)]
            setTextColor(fontColor)
        }
        view.findViewById<TextView>(R.id.viewId2131363776)?.apply {
            text = formatHourLabel(config.dayOfHours)
            setTypeface(this@WeatherWidget7.typeface)
            setTextColor(fontColor)
        }
        view.findViewById<TextView>(R.id.viewId2131363810)?.apply {
            // The minute is zero-padded to two digits, e.g. 5 becomes ":05".
            text = ":" + String.format("%02d", timeSource.minute)
            setTypeface(this@WeatherWidget7.typeface)
            setTextColor(fontColor)
        }
    }

    private fun bindWeather(view: View, data: WeatherData?) {
        // Reset before the six bindSkyIcon calls below (one current, five forecast), so the count
        // covers only this bind.
        loadCount = 0
        bindCurrentWeather(data, view)
        bindForecastCells(view, data)
        // Rewind the calendar past the five forecast days
        calendar.add(Calendar.DAY_OF_MONTH, -5)
    }

    private fun bindCurrentWeather(data: WeatherData?, view: View) {
        // Entry 0 of dailyDataMap feeds the current block; a missing entry or null data leaves
        // daily null.
        val daily = data?.dailyDataMap?.get(0)
        val skyCon = daily?.daySkyCon
        // Passes the current-icon size as width and the sky-icon size as height; this load is one
        // of the six counted.
        bindSkyIcon(skyCon, view, getCurrentIconSize(), getSkyIconSize())
        view.findViewById<TextView>(R.id.viewId2131363610)?.apply {
            text = "${daily?.tempmin?.toInt()}°/${daily?.tempmax?.toInt()}°C"
            setTextColor(fontColor)
        }
        view.findViewById<TextView>(R.id.viewId2131362570)?.apply {
            // data!! holds here, because daily can only be non-null when data is non-null. The aqi
            // value is truncated to Int before the level lookup.
            text = daily?.let { "${it.daySkyCon}  空气${WeatherDataManager.getAirQualityLevel(data!!.aqi.toInt())}" }
                ?: "无数据"
            setTextColor(fontColor)
        }
        view.findViewById<TextView>(R.id.viewId2131363611)?.apply {
            // toInt truncates, e.g. 23.7 becomes 23°C; null data shows the placeholder.
            text = data?.let { "${it.temp.toInt()}°C" } ?: "--°C"
            setTypeface(this@WeatherWidget7.typeface)
            setTextColor(fontColor)
        }
        view.findViewById<ImageView>(R.id.viewId2131362959)?.apply {
            setColorFilter(fontColor)
        }
        view.findViewById<TextView>(R.id.districtTemp)?.apply {
            text = daily?.let { "$district  ${it.tempmin.toInt()}°/${it.tempmax.toInt()}°C" }
                ?: "$district  --°/--°C"
            setTextColor(fontColor)
        }
    }

    private fun bindForecastCells(view: View, data: WeatherData?) {
        val container = view.findViewById<LinearLayout>(R.id.viewId2131362859)
        // Clears cells from a previous bind, so repeated binds don't stack rows.
        container.removeAllViews()
        for (i in 0..4) {
            // Inflated against container for its layout params but not attached; addView attaches
            // it.
            val cellView = LayoutInflater.from(context).inflate(R.layout.layoutId2131558687, container, false)
            val daily = data?.dailyDataMap?.get(i)
            container.addView(cellView)
            bindDailyCell(daily, cellView, i)
            // Advances the shared calendar one day after each cell, so cell i is labelled with
            // today plus i days. bindWeather undoes the total of five.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun bindDailyCell(data: DailyData?, view: View, index: Int) {
        view.findViewById<TextView>(R.id.viewId2131363610)?.apply {
            text = data?.let { "${it.tempmin.toInt()}°/${it.tempmax.toInt()}°C" } ?: "--°/--°C"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            setTextColor(fontColor)
        }
        bindDayLabel(view, index)
        val skyCon = data?.daySkyCon
        // The icon view is found inside this cell rather than the root. The daily icon size is
        // passed as width and the cell spacing as height.
        bindSkyIcon(skyCon, view, getDailyIconSize(), getCellSpacing())
    }

    private fun bindDayLabel(view: View, index: Int) {
        // index is compared with the DateIndex ordinals. For IN2DAY to IN4DAY the calendar already
        // sits index days ahead, e.g. on 30 March index 2 gives 04/01. Any index matching none of
        // them gets the same label as TODAY.
        val label = when (index) {
            DateIndex.TODAY.ordinal -> "今天"
            DateIndex.TOMORROW.ordinal -> "明天"
            DateIndex.IN2DAY.ordinal, DateIndex.IN3DAY.ordinal, DateIndex.IN4DAY.ordinal ->
                String.format("%02d/%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
            else -> "今天"
        }
        view.findViewById<TextView>(R.id.viewId2131362602)?.apply {
            text = label
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(fontColor)
        }
    }

    private fun bindSkyIcon(skyCon: String?, view: View, width: Int, height: Int) {
        // The icon path comes from the config's icon list and the sky condition. The result map is
        // read back with that same path as key.
        val iconPath = WeatherIconMapper.getIconPath(weatherIcons, skyCon)
        val iconInfo = listOf(
            ImageInfo(iconPath, width, height)
        )
        // Each completion counts toward the six in onImageLoaded, whatever bitmap it returns.
        ImageLoader.loadImagesAsync(context, iconInfo) {
            view.findViewById<ImageView>(R.id.viewId2131363977)?.apply {
                setImageBitmap(it[iconPath])
            }
            onImageLoaded()
        }
    }

    // Renders the widget once enough icons have finished loading
    private fun onImageLoaded() {
        // The callback fires once, when all six icon loads have completed.
        loadCount++
        if (loadCount == 6) refreshCallback3?.invoke()
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, delay: Long, remoteView: RemoteViews) -> Unit
    ) {
        // A parse that yields null makes bindConfig return early.
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyWeatherConfig::class.java)
        val view = LayoutInflater.from(context).inflate(R.layout.layoutId2131558689, null)

        // Assigned before bindConfig starts any asynchronous load, so it is in place when the
        // sixth icon finishes. It renders the inflated view to a bitmap of the widget size and
        // passes it in a fresh RemoteViews, with a delay of 3000.
        refreshCallback3 = {
            val remoteView = RemoteViews(context.getPackageName(), R.layout.layoutId2131558481)
            BitmapUtils.viewToBitmap(imageWidth, imageHeight, view, tag).let {
                remoteView.setImageViewBitmap(R.id.viewId2131362914, it)
            }
            onComplete(R.id.viewId2131363997, 3000, remoteView)
        }
        bindConfig(config, view)
    }

    private fun formatHourLabel(hourOfDay: Int): String = when {
        // Only exactly 24 selects the "HH" pattern; every other value, 12 included, uses "hh".
        hourOfDay == 24 -> CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH")
        else -> CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh")
    }
}
