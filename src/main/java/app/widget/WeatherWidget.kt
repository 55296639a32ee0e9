/*
 * Draws a weather card into a bitmap and hands it over as a RemoteViews. The config supplies the
 * font, district, city and text colour. The district is written into a view from ViewCache right
 * away, and the remaining text is filled in once WeatherDataManager returns data for the city.
 * That view is then rendered to a bitmap, placed in a new RemoteViews and reported with a
 * one-second refresh delay.
 */
package app.widget

import android.content.Context
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.shortcut.data.BlueskyAppletConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.tool.commonlib.utils.GsonUtils
import java.util.concurrent.TimeUnit

class WeatherWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Padding and header height serve both as part of the ViewCache key and as arguments to
     * viewToBitmap, so the cached view and the bitmap use the same sizes.
     */
    private fun getPaddingPx() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    private fun getHeaderHeightPx() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    private fun getContentLayoutId() = R.layout.layoutId2131558535
    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        // A config that fails to parse ends the load without calling onComplete.
        val widget = GsonUtils.fromJsonClass(
            jsonString,
            BlueskyAppletConfig::class.java
        ) ?: return
        val typeface = TypefaceLoader.loadTypeface(
            context,
            widget.fontFamilyPath
        )
        val view = ViewCache.getView(
            context,
            InflaterKey(getContentLayoutId(), getHeaderHeightPx(), getPaddingPx())
        )
        applyTextStyle(
            view.findViewById(R.id.viewId2131362958),
            widget.district,
            widget.mainTextColor
        )
        // The bitmap and onComplete are produced inside the callback even when weatherData is
        // null, in which case only the district text was set on this call.
        WeatherDataManager.fetchWeather(
            widget.cityId,
            onComplete = { weatherData ->
                if (weatherData != null) {
                    // The entry at 0 supplies the sky condition and the minimum/maximum
                    // temperatures.
                    val daily = weatherData.dailyDataMap[0]
                    applyTextStyle(
                        view.findViewById(R.id.viewId2131363980),
                        daily.daySkyCon,
                        widget.mainTextColor
                    )
                    // toInt truncates toward zero, so 23.8 shows as "23°C" and -0.5 as "0°C".
                    applyTextStyle(
                        view.findViewById(R.id.viewId2131363619),
                        "${weatherData.temp.toInt()}°C",
                        widget.mainTextColor,
                        typeface
                    )
                    applyTextStyle(
                        view.findViewById(R.id.viewId2131363617),
                        "${daily.tempmin.toInt()}/${daily.tempmax.toInt()}°C",
                        widget.mainTextColor,
                        typeface
                    )
                }
                val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)

                val bitmap = BitmapUtils.viewToBitmap(
                    getHeaderHeightPx(),
                    getPaddingPx(),
                    view,
                    tag
                )
                remoteViews.setImageViewBitmap(R.id.viewId2131362914, bitmap)
                onComplete.invoke(
                    R.id.viewId2131363997,
                    TimeUnit.SECONDS.toMillis(1),
                    remoteViews
                )
            }
        )
    }
}
