/*
 * Turns a JSON weather-widget config into a bitmap snapshot wrapped in RemoteViews. loadWidgetData
 * inflates an off-screen layout and stores a render callback, then applyConfig starts an async
 * chain: it loads the background and border images, then fetches weather, binds the texts, and
 * finally loads the sky icon. Only that last step invokes updateCallback, which draws the view and
 * hands it to onComplete. The styling fields (font color, typeface, district, icon list) are set
 * first because later binding steps read them.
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
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import app.factory.WidgetRenderer

class WeatherWidgetRenderer2(context: Context, tag: String) : WidgetRenderer(context, tag) {
    var fontColor = 0xFFFFFF
    var typeface: Typeface = Typeface.DEFAULT
    /**
     * Radius in pixels, read once; it rounds both the loaded background image and the fallback
     * color drawable.
     */
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.widget_corner_radius)

    // Renders the inflated layout into the remote views; run once the sky icon is loaded
    var updateCallback: (()->Unit)? = null
    /**
     * If the config parses to null, applyConfig does nothing and onComplete is never called.
     */
    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, updateInterval: Long, updateViews: RemoteViews ) -> Unit
    ) {
        val config = GsonUtils.fromJson(jsonString, BlueskyWeatherConfig::class.java)
        val v = LayoutInflater.from(context).inflate(R.layout.widget_weather_content, null)
        // The callback captures the inflated view v, so it snapshots whatever has been bound by
        // the time it runs; 60 * 1000 gives an interval of 60000 ms.
        updateCallback = {
            val rv = RemoteViews(context.packageName, R.layout.widget_weather_remote)
            val w = imageWidth
            val h = imageHeight
            val bitmap = BitmapUtils.viewToBitmap(w, h, v, tag)
            rv.setImageViewBitmap(R.id.widget_image, bitmap)
            onComplete(R.id.widget_root, 60 * 1000, rv)
        }
        applyConfig(config, v)
    }

    var weatherIcons = emptyList<String>()

    fun applyConfig(config: BlueskyWeatherConfig?, v2: View) {
        if (config != null) {
            fontColor = config.getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
            district = config.district
            weatherIcons = config.weatherIcons
            // Both images load in one batch, and the callback receives a map keyed by image path.
            ImageLoader.loadImagesAsync(
                context, listOf(
                    ImageInfo(
                        config.backgroundImage, imageWidth,
                        imageHeight, cornerRadius
                    ),
                    ImageInfo(config.borderImage, imageWidth, imageHeight),
                )
            ) {
                applyBackgroundImage(v2, config, it)
                setBorderImage(v2, it, config)

                // Weather is requested only after the images are applied, so the final snapshot
                // includes them.
                WeatherDataManager.getWeather(config.cityId) {
                    bindWeatherData(v2, it)
                }
            }
        }
    }
    fun applyBackgroundImage(v2: View, config: BlueskyWeatherConfig, it: Map<String, Bitmap?>) {
        v2.findViewById<ImageView>(R.id.background_image)?.let { imageView->
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                imageView.setImageBitmap(it[config.backgroundImage])
                // Clears any fallback drawable from an earlier call so it does not show behind the
                // image.
                imageView.background = null
            } else {
                val drawable = PaintDrawable(config.getBgColor())
                drawable.setCornerRadius(cornerRadius.toFloat())
                imageView.background = drawable
                imageView.setImageBitmap(null)
            }
        }
    }

    fun bindWeatherData(v2: View, data: WeatherData?) {
        // The entry keyed 0 supplies the min/max temperatures and the sky condition; it is null
        // when data or the map is missing.
        val dayData = data?.dailyDataMap?.get(0)
        v2.findViewById<TextView>(R.id.temperature_text)?.let { textView ->
            textView.text = data?.temp?.toInt()?.toString() ?: "--"
            textView.typeface = typeface
            textView.setTextColor(fontColor)
        }
        v2.findViewById<TextView>(R.id.label_text)?.let { textView ->
            textView.setTextColor(fontColor)
        }
        v2.findViewById<TextView>(R.id.district_text)?.let { textView ->
            val dayWeatherStr = if (dayData != null) {
                // For example, tempmin 12.9 and tempmax 25.1 produce "12°/25°C".
                val min = dayData.tempmin.toInt()
                val max = dayData.tempmax.toInt()
                "$min°/$max°C"
            } else {
                "--°/--°C"
            }
            textView.text = "${district}  $dayWeatherStr"
            textView.setTextColor(fontColor)
        }

        // Runs even without day data, so the render callback still fires and onComplete is
        // reached.
        loadSkyIcon(dayData?.daySkyCon, v2)
    }

    fun loadSkyIcon(daySkyCon: String?, v2: View) {
        val iconPath = WeatherIconMapper.getIconPath(weatherIcons, daySkyCon)
        ImageLoader.loadImagesAsync(
            context, listOf(
                ImageInfo(iconPath)
            )
        ) { result ->
            v2.findViewById<ImageView>(R.id.sky_icon)?.setImageBitmap(result[iconPath])
            // This is the last asynchronous step, so the snapshot is taken here.
            updateCallback?.invoke()
        }
    }

    /**
     * The getter reads the resource again on each access, and the pixel offset drops any fraction.
     */
    val imageWidth get() = context.resources.getDimensionPixelOffset(R.dimen.widget_image_width)
    val imageHeight get() = context.resources.getDimensionPixelOffset(R.dimen.widget_image_height)

    fun setBorderImage(
        v2: View,
        it: Map<String, Bitmap?>,
        config: BlueskyWeatherConfig
    ) {
        v2.findViewById<ImageView>(R.id.border_image)?.let { imageView ->
            imageView.setImageBitmap(it[config.borderImage])
        }
    }

    /**
     * Shown as the label until a config supplies a district.
     */
    var district = "location"
}
