/*
 * Renders a weather home-screen widget by building an ordinary Android view offscreen, filling it
 * from a JSON config and live weather data, then copying it as a bitmap into RemoteViews.
 * loadWidgetData parses the config, inflates the layout, stores a render closure and starts
 * applyConfig. From there, data passes through nested asynchronous callbacks. The background and
 * border images load, then the static fields bind, then the weather is fetched, and finally the
 * forecast icon loads. Only after that last step does tryRender run the stored closure, which
 * gives the RemoteViews to the caller. Fields written in applyConfig are read by the later bind
 * methods.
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
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import dranotia.BitmapUtils
import dranotia.DensityUtils as DisplayUtils

class WeatherWidget(
    context: Context,
    tag: String
) : BaseWeatherWidget(context, tag) {

    /**
     * Counter that tryRender increments before rendering; bindWeather resets it to 0, so the first
     * tryRender after a weather result brings it to 1 and triggers the render.
     */
    private var pendingCount = 0

    // Draws the inflated layout into RemoteViews and hands it to the caller
    private var renderTask: (() -> Unit)? = null

    /**
     * Icon paths from the config, passed to WeatherIconMapper to pick the forecast icon.
     */
    private var weatherIcons: List<String> = emptyList()

    /**
     * Text color and font are set by applyConfig and applied by every bind method, so applyConfig
     * must assign them before any binding runs.
     */
    private var fontColor: Int = 0xFFFFFF

    private var typeface: Typeface = Typeface.DEFAULT

    private val dateSymbols = DateFormatSymbols.getInstance()

    /**
     * Shared calendar, reset to the current time on each bindDateTime call before the weekday is
     * read.
     */
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * Overwritten with the config's district in applyConfig and shown in tv_district.
     */
    private var district: String? = "location"


    /**
     * Sets the border from the bitmaps loaded in applyConfig, keyed by the config's borderImage
     * path; a path missing from the map yields a null bitmap, which clears the view.
     */
    private fun bindBorder(
        view: View,
        loadedBitmapByPath: Map<String, Bitmap?>,
        data: BlueskyWeatherConfig
    ) {
        val borderView = view.findViewById<ImageView?>(R.id.iv_border)
        borderView?.setImageBitmap(
            loadedBitmapByPath[data.borderImage]
        )
    }

    private fun bindDateTime(
        view: View,
        data: BlueskyWeatherConfig
    ) {
        view.findViewById<TextView?>(R.id.tv_time)?.apply {
            text = formatTime(data.dayOfHours)
            setTypeface(this@WeatherWidget.typeface)
            setTextColor(fontColor)
        }
        view.findViewById<TextView?>(R.id.tv_week)?.apply {
            calendar.time = Date()
            // DAY_OF_WEEK runs from 1 for Sunday to 7, and DateFormatSymbols.weekdays leaves index
            // 0 empty, so the value indexes the array directly: a Monday gives 2 and reads
            // weekdays[2].
            val week = dateSymbols.weekdays[calendar.get(Calendar.DAY_OF_WEEK)]
            text = week
            setTextColor(fontColor)
        }
        view.findViewById<TextView?>(R.id.tv_date)?.apply {
            val currentDate = SimpleDateFormat("yyyy-MM-dd")
                .format(Date())
            text = currentDate
            setTextColor(fontColor)
        }
    }

    /**
     * Loads the icon for the first day's sky condition at 48 dp square and renders once it
     * arrives; datas must hold at least one entry.
     */
    private fun bindForecast(
        datas: Array<out DailyData>,
        view: View
    ) {
        var path = WeatherIconMapper.getIconPath(
            weatherIcons,
            datas[0].daySkyCon
        )
        val size = DisplayUtils.dpToPx(context, 48F)
        ImageLoader.loadImagesAsync(
            context,
            listOf<ImageInfo>(
                ImageInfo(
                    path,
                    size,
                    size
                )
            )
        ) { loadedBitmapByPath ->
            view.findViewById<ImageView?>(R.id.iv_weather_icon)?.also {
                it.setImageBitmap(
                    loadedBitmapByPath[path]
                )
            }

            // This is the last asynchronous step of the chain, so the render here sees every view
            // already bound.
            tryRender()
        }
    }


    override fun loadWidgetData(
        jsonString: String,
        onComplete: (
            appWidgetId: Int,
            refreshIntervalMs: Long,
            remoteViews: RemoteViews
        ) -> Unit
    ) {
        // If the parse yields null, applyConfig binds nothing and onComplete is never called.
        val data = GsonUtils.fromJsonClass(
            jsonString,
            BlueskyWeatherConfig::class.java
        )

        val appWidgetView = LayoutInflater
            .from(context)
            .inflate(
                R.layout.widget_weather,
                null
            );

        // The closure captures appWidgetView and onComplete. It draws the view into a bitmap of
        // cellWidth by cellHeight, places it in the container layout's image view, and reports
        // widget_root with a 3 * 1000 = 3000 ms refresh interval. It is stored rather than run
        // here because the view is filled in only after the asynchronous loads finish.
        renderTask = {

            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.widget_image_container
            )

            val bitmap = BitmapUtils.viewToBitmap(
                cellWidth,
                cellHeight,
                appWidgetView,
                tag
            )

            remoteViews.setImageViewBitmap(
                R.id.iv_widget,
                bitmap
            )

            onComplete(
                R.id.widget_root,
                3 * 1000L,
                remoteViews
            )
        }

        applyConfig(
            data,
            appWidgetView
        )

    }


    private fun tryRender() {
        pendingCount++
        if (pendingCount >= 1) {
            renderTask?.invoke()
        }
    }


    private fun applyConfig(
        data: BlueskyWeatherConfig?,
        view: View
    ) {
        data?.let {
            fontColor = data.getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, data.fontFamilyPath)
            weatherIcons = data.weatherIcons
            district = data.district
            // Both backgrounds are loaded with cornerRadius and the border without it; all three
            // use the cell size.
            val imageInfos = listOf(
                ImageInfo(
                    data.backgroundImage,
                    cellWidth,
                    cellHeight,
                    cornerRadius
                ),
                ImageInfo(
                    data.backgroundImage2,
                    cellWidth,
                    cellHeight,
                    cornerRadius
                ),
                ImageInfo(
                    data.borderImage,
                    cellWidth,
                    cellHeight
                )
            )

            ImageLoader.loadImagesAsync(context, imageInfos) { loadedBitmapByPath ->
                bindBackground(view, data, loadedBitmapByPath)
                bindBorder(view, loadedBitmapByPath, data)
                bindDateTime(view, data)
                // The weather fetch starts only after the images are bound, so the render comes
                // after both chains.
                WeatherDataManager.fetchWeather(
                    data.cityId
                ) { weatherData ->
                    bindWeather(view, weatherData)
                }

            }
        }
    }

    private fun bindBackground(
        view: View,
        data: BlueskyWeatherConfig,
        loadedBitmapByPath: Map<String, Bitmap?>
    ) {
        view.findViewById<ImageView?>(R.id.iv_background)?.apply {
            // An empty backgroundImage falls back to a rounded PaintDrawable in the config's
            // background color, and the bitmap is cleared so that color shows.
            if (!TextUtils.isEmpty(data.backgroundImage)) {
                setImageBitmap(
                    loadedBitmapByPath[data.backgroundImage]
                )
                setBackground(null)
            } else {
                val paintDrawable = PaintDrawable(data.getBgColor())
                paintDrawable.setCornerRadius(cornerRadius.toFloat())
                setBackground(paintDrawable)
                setImageBitmap(null)
            }
        }
        view.findViewById<ImageView?>(R.id.iv_background2)?.apply {
            // backgroundImage2 has no fallback; when it is empty, the view keeps whatever it
            // already showed.
            if (!TextUtils.isEmpty(data.backgroundImage2)) {
                setImageBitmap(
                    loadedBitmapByPath[data.backgroundImage2]
                )
            }
        }

    }


    private fun bindWeather(
        view: View,
        data: WeatherData?
    ) {
        pendingCount = 0

        // Missing weather still renders, showing the views bound so far without the weather
        // fields.
        if (data == null || data.dailyDataMap == null) {
            tryRender()
            return
        } else {
            val set = data.dailyDataMap

            val first = set[0]

            view.findViewById<TextView?>(R.id.tv_sky_con)?.apply {
                text = first.daySkyCon
                setTextColor(fontColor)
            }

            view.findViewById<TextView?>(R.id.tv_temperature)?.apply {
                // toInt truncates toward zero, so 21.8 shows as 21°C and -3.6 as -3°C.
                text = "${data.temp.toInt()}°C"
                setTextColor(fontColor)
            }

            view.findViewById<TextView?>(R.id.tv_district)?.apply {
                text = district
                setTextColor(fontColor)
            }
            view.findViewById<ImageView?>(R.id.iv_location)?.apply {
                setColorFilter(fontColor)
            }
            bindForecast(
                set,
                view
            )
        }


    }


    companion object


}
