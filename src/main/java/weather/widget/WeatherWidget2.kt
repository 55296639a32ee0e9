/*
 * Draws a weather widget by inflating a layout off-screen, filling it from a JSON config, and then
 * handing a bitmap snapshot of that layout to the caller inside RemoteViews. Control runs through
 * chained async callbacks: config parsing, background and border image loading, clock and date
 * text, a weather lookup by city id, and finally the daily icon load. The font, icon list and
 * district fields are filled from the config before any view is bound. The snapshot callback is
 * stored before loading starts, and notifyPending fires it once the weather branch finishes.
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
import app.image.TypefaceLoader

import app.factory.WidgetRenderer

import dranotia.BitmapUtils
import dranotia.DensityUtils as DisplayUtils

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class WeatherWidget2(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {


    /**
     * In pixels; used both as the rounded-corner radius of the background image request and for
     * the solid-colour fallback, so both backgrounds get the same corners.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dp_10)
    private var refreshCallback2: (() -> Unit)? = null

    private var weatherIcons = emptyList<String>()
    private var fontColor: Int = 0xFFFFFF
    private var fontTypeface: Typeface = Typeface.DEFAULT
    /**
     * Reset to zero in bindWeather and only incremented in notifyPending.
     */
    private var pendingLoads = 0

    private val dateSymbols: DateFormatSymbols = DateFormatSymbols.getInstance() // 年月日的名字
    private val calendar: Calendar = Calendar.getInstance()
    private var district = "location"


    private fun updateDateViews(view: View, config: BlueskyWeatherConfig) {

        view.findViewById<TextView>(R.id.tvTime)?.apply {
            val sdf = SimpleDateFormat("HH:mm")
            text = sdf.format(Date())
            typeface = fontTypeface
            setTextColor(fontColor)
        }
        view.findViewById<TextView>(R.id.tvWeek)?.apply {
            // DateFormatSymbols.weekdays is indexed by the Calendar.DAY_OF_WEEK constants, e.g.
            // Monday is 2, so the value can be used directly as the index.
            val todayWeek: String = dateSymbols.weekdays[calendar.get(Calendar.DAY_OF_WEEK)]
            text = todayWeek
        }
        view.findViewById<TextView>(R.id.tvDate)?.apply {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            text = sdf.format(Date())
        }


    }

    /**
     * The same size is used for image requests and for the bitmap snapshot, so loaded images match
     * the rendered area.
     */
    private fun getWidthPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.weather_widget_width2)
    }

    private fun getHeightPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.weather_widget_height2)
    }



    override fun loadWidgetData(jsonString: String,onComplete: (Int, Long, RemoteViews) -> Unit) {
        // 填充视图
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyWeatherConfig::class.java)
        // Inflated with no parent and never attached to a window; it only serves as the source for
        // bitmap snapshots.
        val layoutView = LayoutInflater.from(context).inflate(R.layout.layout_content2, null)
        // The closure captures layoutView, so each call snapshots the view's current contents into
        // a fresh RemoteViews and passes it to onComplete.
        refreshCallback2 = {

            val views = RemoteViews(
                context.packageName, R.layout.layout_root
            )

            val bitmap =
                BitmapUtils.viewToBitmap(getWidthPx(), getHeightPx(), layoutView, tag)
            views.setImageViewBitmap(R.id.image, bitmap)
            onComplete(R.id.widgetRoot, 3000, views)

        }
        // If the JSON does not parse to a config, loadBackgrounds does nothing and onComplete is
        // never called.
        loadBackgrounds(config, layoutView)

    }

    private fun loadBackgrounds(config: BlueskyWeatherConfig?, contentView: View) {
        config?.let { cfg ->
            // 预存配置参数


            fontColor = cfg.getFontColor()
            fontTypeface =
                TypefaceLoader.loadTypeface(context, cfg.fontFamilyPath)
            weatherIcons = cfg.weatherIcons
            district = cfg.district

            // The loader's result map is keyed by path, so the binders look up bitmaps with
            // cfg.backgroundImage and cfg.borderImage.
            val requests = listOf(
                ImageInfo(
                    cfg.backgroundImage,
                    getWidthPx(),
                    getHeightPx(),
                    cornerRadius
                ),
                ImageInfo(
                    cfg.borderImage,
                    getWidthPx(),
                    getHeightPx()
                )
            )
            ImageLoader.loadImagesAsync(context, requests) { images ->

                bindBackground(contentView, cfg, images)
                bindBorder(contentView, images, cfg)
                // The date views are filled before the weather request, so a snapshot taken from
                // the weather branch already shows the time.
                updateDateViews(contentView, cfg)
                WeatherDataManager.getWeather(cfg.cityId) { data ->
                    bindWeather(contentView, data)
                }

            }
        }
    }


    private fun notifyPending() {
        val count = ++pendingLoads


        // pendingLoads starts at zero and is only incremented here, so count is at least 1 and
        // every call runs the refresh.
        if (count >= 1) {
            refreshCallback2?.invoke()
        }
    }

    private fun bindBackground(
        contentView: View,
        cfg: BlueskyWeatherConfig,
        images: Map<String, Bitmap?>
    ) {


        contentView.findViewById<ImageView>(R.id.ivBackground)?.apply {
            // With no background path, a rounded PaintDrawable in the config's colour is shown
            // instead, and any earlier bitmap is cleared.
            if (!TextUtils.isEmpty(cfg.backgroundImage)) {
                setImageBitmap(images[cfg.backgroundImage])
                setBackground(null)
            } else {
                setBackground(PaintDrawable(cfg.getBgColor()).apply {
                    setCornerRadius(cornerRadius.toFloat())

                })
                setImageBitmap(null)

            }
        }
    }

    private fun bindWeather(contentView: View, data: WeatherData?) {
        // When there is no weather data, the elvis branch calls notifyPending directly, so the
        // widget is still published with the date and backgrounds only.
        pendingLoads = 0
        data?.dailyDataMap?.let { dailyDataMap ->
            val first = dailyDataMap[0]
            contentView.findViewById<TextView>(R.id.tvTemp)?.apply {
                // E.g. tempmin 12 and tempmax 25 give "12°C~25°C".
                text = "${first.tempmin}°C~${first.tempmax}°C"
                setTextColor(fontColor)
            }
            contentView.findViewById<TextView>(R.id.tvWeather)?.apply {
                text = first?.daySkyCon
                setTextColor(fontColor)
            }
            contentView.findViewById<TextView>(R.id.tvCity)?.apply {
                text = district
                setTextColor(fontColor)
            }
            loadDailyIcon(dailyDataMap,contentView)
        } ?: notifyPending()
    }


    private fun loadDailyIcon(dailyDataMap: Array<DailyData>, contentView: View) {
        // The icon path is picked from the configured icon list by the first day's sky condition
        // and then reused as the lookup key in the result map.
        val icon = WeatherIconMapper.getIconPath(
            weatherIcons, dailyDataMap[0].daySkyCon
        )
        // 加载天气图标
        val ww = DisplayUtils.dpToPx(context, 15f)
        val imageInfos = listOf(
            ImageInfo(
                path = icon, width = ww, height = ww
            )
        )

        ImageLoader.loadImagesAsync(context, imageInfos) { images ->

            contentView.findViewById<ImageView>(R.id.ivIcon)?.apply {
                setImageBitmap(images[icon])
            }
            // Called after the icon is set, so the snapshot includes it.
            notifyPending()
        }
    }

    private fun bindBorder(
        contentView: View, images: Map<String, Bitmap?>, cfg: BlueskyWeatherConfig
    ) {
        contentView.findViewById<ImageView>(R.id.ivBorder)?.apply {

            // A missing entry gives null, which clears the border image.
            setImageBitmap(images[cfg.borderImage])
        }
    }

    companion object

}
