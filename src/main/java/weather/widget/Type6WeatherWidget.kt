/*
 * Renders a weather widget variant that draws an inflated layout to a bitmap and places it in a
 * RemoteViews. loadWidgetData parses the config and calls loadBackgrounds, which loads a fixed
 * background asset plus the config's background and border images. It then fetches the city's
 * weather and binds it with bindWeatherData. Binding is synchronous, so the completion lambda
 * fires right after it without waiting for further image loads.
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
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import java.util.concurrent.TimeUnit

class Type6WeatherWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Resolved on first access and kept; marginPx and paddingPx are read from the resources on
     * every call.
     */
    private val cornerRadiusLazy = lazy { context.resources.getDimensionPixelSize(R.dimen.z7f1v) }

    val marginPx: Int get() = context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    val paddingPx: Int get() = context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    val cornerRadius by cornerRadiusLazy

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (widgetId: Int, delay: Long, remoteViews: RemoteViews) -> Unit
    ) {
        val blueskyWeatherConfig = GsonUtils.fromJson(jsonString, BlueskyWeatherConfig::class.java)
        val layoutId = getLayoutId()
        val key = InflaterKey(layoutId, marginPx, paddingPx);
        val inflateView = ViewCache.getView(context, key)
        val remoteViews = RemoteViews(context.packageName, R.layout.r9an0ulcji8);

        // 加载背景图
        loadBackgrounds(blueskyWeatherConfig, inflateView) {
            // Reached once on every path through loadBackgrounds: a null config, null weather, or
            // after binding.
            val bitmap = BitmapUtils.viewToBitmap(marginPx, paddingPx, inflateView, tag)
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.uzeki, bitmap)
            }
            // 加载完成
            onComplete(R.id.rgt05cmx2f39, TimeUnit.SECONDS.toMillis(1), remoteViews)
        };
    }


    fun loadBackgrounds(
        blueskyWeatherConfig: BlueskyWeatherConfig?,
        inflateView: View,
        onComplete: () -> Unit
    ) {
        if (blueskyWeatherConfig == null) {
            onComplete()
            return
        }

        // BACKGROUNG is loaded alongside the config images, and each path is also the key used to
        // read its bitmap from the returned map.
        val imageInfos = listOf(
            ImageInfo(BACKGROUNG, marginPx, paddingPx, cornerRadius),
            ImageInfo(blueskyWeatherConfig.backgroundImage, marginPx, paddingPx, cornerRadius),
            ImageInfo(blueskyWeatherConfig.borderImage, marginPx, paddingPx)
        )
        ImageLoader.loadImagesAsync(
            context,
            imageInfos
        ) { imageMap: Map<String, Bitmap?> ->
            inflateView.findViewById<ImageView?>(R.id.n1u)?.let { bgView ->
                bgView.setImageBitmap(imageMap[BACKGROUNG])
            }
            inflateView.findViewById<ImageView?>(R.id.u0xwv7sma2)?.let { bgView ->
                if (!TextUtils.isEmpty(blueskyWeatherConfig.backgroundImage)) {
                    // A non-empty backgroundImage shows its bitmap and drops any colour
                    // background; isEmpty counts both null and "" as empty.
                    bgView.setImageBitmap(imageMap[blueskyWeatherConfig.backgroundImage])
                    bgView.background = null
                } else {
                    // The colour fill is rounded by cornerRadius, and the image is cleared so no
                    // bitmap covers it.
                    bgView.background = PaintDrawable(blueskyWeatherConfig.getBgColor()).apply {
                        setCornerRadius(cornerRadius.toFloat())
                    }
                    bgView.setImageBitmap(null)
                }
            }
            inflateView.findViewById<ImageView?>(R.id.wxq23gap)?.let { borderView ->
                borderView.setImageBitmap(imageMap[blueskyWeatherConfig.borderImage])
            }
            val cityId = blueskyWeatherConfig.cityId

            WeatherDataManager.getWeather(
                cityId
            ) { weatherViewData: WeatherData? ->
                if (weatherViewData == null) {
                    onComplete()
                    return@getWeather
                } else {
                    bindWeatherData(
                        inflateView,
                        weatherViewData,
                        blueskyWeatherConfig
                    )
                }
                // Reached only after bindWeatherData returns; the null branch returns early, so
                // onComplete runs once per fetch.
                onComplete()
            }

        }
    }

    protected fun bindWeatherData(
        inflateView: View,
        weatherViewData: WeatherData,
        blueskyWeatherConfig: BlueskyWeatherConfig
    ) {
        val fontTypeface =
            TypefaceLoader.loadTypeface(context, blueskyWeatherConfig.fontFamilyPath)
        val temp = weatherViewData.temp.toInt()
        // 温度拆成十位和个位分别显示
        val top = temp / 10;
        val bottom = temp % 10;
        inflateView.findViewById<TextView?>(R.id.fi5s)?.let { textView ->
            textView.text = top.toString()
            textView.typeface = fontTypeface
            textView.setTextColor(blueskyWeatherConfig.getFontColor())
        }

        inflateView.findViewById<TextView?>(R.id.hc0Z1ove23)?.let { textView ->
            textView.text = bottom.toString()
            textView.typeface = fontTypeface
            textView.setTextColor(blueskyWeatherConfig.getFontColor())
        }

        // Entry 0 of dailyDataMap. When it is missing the weather text stays empty.
        val dailyViewData = weatherViewData.dailyDataMap.getOrNull(0)
        inflateView.findViewById<TextView>(R.id.r1fyh8voewd)?.let { weatherText ->
            val skyconText = dailyViewData?.daySkyCon ?: ""
            // Each character goes on its own line, so "abc" shows as a, b and c stacked; an empty
            // string leaves the view blank.
            val textArray = skyconText.toCharArray()
            weatherText.text = textArray.joinToString("\n")
        }

        inflateView.findViewById<TextView>(R.id.w86gktfeqvmc)?.let { cityText ->
            cityText.typeface = fontTypeface
            cityText.text = blueskyWeatherConfig.city
        }

        inflateView.findViewById<TextView>(R.id.cb)?.let { aqiText ->
            aqiText.typeface = fontTypeface
            // aqi is converted with toInt() before it goes to getAirQualityLevel, and the returned
            // text is shown as is.
            aqiText.text = WeatherDataManager.getAirQualityLevel(weatherViewData.aqi.toInt())
        }
    }

    fun getLayoutId(): Int {
        return R.layout.xckdnm;
    }

    companion object {
        /**
         * Asset path loaded in loadBackgrounds and reused there as the map key for the n1u image
         * view.
         */
        const val BACKGROUNG = "template8/widget_weather_type6_bg.png"
    }
}
