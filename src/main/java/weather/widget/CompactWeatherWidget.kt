/*
 * Renders a compact weather widget by filling an inflated layout off screen, drawing it to a
 * bitmap and placing that bitmap in a RemoteViews. loadWidgetData parses the JSON config and
 * starts a chain. loadBackgrounds sets the background and border images, then asks
 * WeatherDataManager for the city's weather. bindWeatherData fills in temperature, sky condition
 * and city, and loadWeatherIcon sets the day's icon. Every step writes into the one inflated view,
 * and a single completion lambda is passed down the chain so the snapshot is taken only after its
 * last step.
 */
package weather.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.weather.data.BlueskyWeatherConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.DensityUtils
import java.util.concurrent.TimeUnit

class CompactWeatherWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Resolved on first access and then kept, unlike marginPx and paddingPx, whose getters read
     * the resources on every call.
     */
    private val cornerRadiusLazy = lazy {
        context.resources.getDimensionPixelSize(R.dimen.z7f1v)
    }

    val marginPx: Int get() = context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    val paddingPx: Int get() = context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    val cornerRadius by cornerRadiusLazy

    fun getLayoutId(): Int {
        return R.layout.h3d8xl607;
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (widgetId: Int, delay: Long, remoteViews: RemoteViews) -> Unit
    ) {
        val blueskyWeatherConfig = GsonUtils.fromJson(jsonString, BlueskyWeatherConfig::class.java)
        val layoutId = getLayoutId()
        // The same marginPx and paddingPx are later passed to viewToBitmap, so the view fetched
        // for this key and the bitmap drawn from it use matching values.
        val key = InflaterKey(layoutId, marginPx, paddingPx);
        val inflateView = ViewCache.getView(context, key)
        // Only the snapshot bitmap is set on this RemoteViews, in image view uzeki; all text and
        // images are drawn into inflateView instead.
        val remoteViews = RemoteViews(context.packageName, R.layout.r9an0ulcji8);

        // 加载背景图
        loadBackgrounds(blueskyWeatherConfig, inflateView) {
            // Reached only after the icon load finishes, or earlier when the config, the weather
            // data or its first daily entry is null.
            val bitmap = BitmapUtils.viewToBitmap(marginPx, paddingPx, inflateView, tag)
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.uzeki, bitmap)
            }
            // TimeUnit.SECONDS.toMillis(1) gives 1000 ms; onComplete runs even when no bitmap was
            // made, leaving the RemoteViews without that image.
            onComplete(R.id.rgt05cmx2f39, TimeUnit.SECONDS.toMillis(1), remoteViews)
        };
    }

    fun loadWeatherIcon(
        skyCon: String, weatherIcons: List<String>,
        inflateView: View,
        onComplete: () -> Unit
    ) {
        // The returned path is both the request in ImageInfo and the key read back from the result
        // map, so one value serves both.
        val skyConPath = WeatherIconMapper.getIconPath(weatherIcons, skyCon)
        // 37 by 27 dp, converted to pixels for the current screen density.
        val width = DensityUtils.dpToPx(context, 37f);
        val height = DensityUtils.dpToPx(context, 27f);
        val imageInfos = listOf(
            ImageInfo(skyConPath, width, height)
        )
        ImageLoader.loadImagesAsync(
            context,
            imageInfos
        ) { it: Map<String, Bitmap?> ->
            inflateView.findViewById<ImageView?>(R.id.tv9szq34ye)?.setImageBitmap(it[skyConPath])
            // Called whether or not the map held a bitmap; a missing entry passes null to
            // setImageBitmap, which clears the icon.
            onComplete.invoke()
        }
    }

    fun loadBackgrounds(
        blueskyWeatherConfig: BlueskyWeatherConfig?,
        inflateView: View,
        onComplete: () -> Unit
    ) {
        // Without a config nothing is loaded or bound, and the caller snapshots the inflated view
        // as it already is.
        if (blueskyWeatherConfig == null) {
            onComplete()
            return
        }

        // The config's image paths double as keys into the returned map; only the background
        // request carries cornerRadius.
        val imageInfos = listOf(
            ImageInfo(blueskyWeatherConfig.backgroundImage, marginPx, paddingPx, cornerRadius),
            ImageInfo(blueskyWeatherConfig.borderImage, marginPx, paddingPx)
        )
        ImageLoader.loadImagesAsync(
            context,
            imageInfos
        ) { imageMap: Map<String, Bitmap?> ->

            inflateView.findViewById<ImageView?>(R.id.u0xwv7sma2)?.let { bgView ->
                if (!TextUtils.isEmpty(blueskyWeatherConfig.backgroundImage)) {
                    // TextUtils.isEmpty treats both null and "" as empty, so either one falls to
                    // the colour branch below.
                    bgView.setImageBitmap(imageMap[blueskyWeatherConfig.backgroundImage])
                    bgView.background = null
                } else {
                    // The fill is rounded by the same cornerRadius as the background image, and
                    // the image is cleared so no bitmap covers it.
                    bgView.background = PaintDrawable(blueskyWeatherConfig.getBgColor()).apply {
                        setCornerRadius(cornerRadius.toFloat())
                    }
                    bgView.setImageBitmap(null)
                }
            }
            inflateView.findViewById<ImageView?>(R.id.wxq23gap)?.let { borderView ->
                borderView.setImageBitmap(imageMap[blueskyWeatherConfig.borderImage])
            }
            // Weather is fetched only after the images arrive, so the text is always bound after
            // the background and border are set.
            val cityId = blueskyWeatherConfig.cityId

            WeatherDataManager.getWeather(
                cityId
            ) { weatherViewData: WeatherData? ->
                if (weatherViewData == null) {
                    // With no data the icon step is skipped. Otherwise onComplete is handed down
                    // and fires after the icon is set, or at once when there is no daily entry.
                    onComplete()
                    return@getWeather
                } else {
                    bindWeatherData(
                        inflateView,
                        weatherViewData,
                        blueskyWeatherConfig,
                        onComplete
                    )
                }
            }

        }
    }

    protected fun bindWeatherData(
        inflateView: View,
        weatherViewData: WeatherData,
        blueskyWeatherConfig: BlueskyWeatherConfig,
        onComplete: () -> Unit
    ) {
        // One typeface from fontFamilyPath is applied to the temperature view and to dc85ijhgszpn;
        // the colour read below is reused by every text view.
        val fontTypeface =
            TypefaceLoader.loadTypeface(context, blueskyWeatherConfig.fontFamilyPath)
        val temp = weatherViewData.temp.toInt()
        val fontColor = blueskyWeatherConfig.getFontColor();

        inflateView.findViewById<TextView?>(R.id.tujZcrwn)?.let { textView ->
            textView.text = temp.toString()
            textView.typeface = fontTypeface
            textView.setTextColor(fontColor)
        }
        inflateView.findViewById<TextView?>(R.id.dc85ijhgszpn)?.let { textView ->
            textView.setTextColor(fontColor)
        }

        // Entry 0 of dailyDataMap. When it is missing the icon step is skipped and onComplete
        // fires directly.
        val dailyViewData = weatherViewData.dailyDataMap.getOrNull(0)

        // This view receives the first day's daySkyCon, or null text when there is no daily entry.
        inflateView.findViewById<TextView>(R.id.unhtz2)?.let { cityText ->
            val text = dailyViewData?.daySkyCon
            cityText.text = text
            cityText.setTextColor(fontColor)
        }

        inflateView.findViewById<TextView>(R.id.f5ymb4nisZk)?.let { weatherText ->
            weatherText.text = blueskyWeatherConfig.city
            weatherText.setTextColor(fontColor)
        }

        inflateView.findViewById<TextView>(R.id.dc85ijhgszpn)?.let { weatherText ->
            weatherText.typeface = fontTypeface
            weatherText.setTextColor(fontColor)
        }

        if (dailyViewData == null) {
            onComplete()
            return
        }

        // onComplete is handed on, so loadWidgetData's snapshot waits for the icon bitmap.
        loadWeatherIcon(
            dailyViewData.daySkyCon,
            blueskyWeatherConfig.weatherIcons,
            inflateView,
            onComplete
        )
    }

}
