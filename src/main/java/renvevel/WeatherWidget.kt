/*
 * Renders a dashboard widget into a bitmap for a RemoteViews. loadWidgetData parses the JSON
 * config, takes a view from ViewCache keyed by layout and size, and lets bindConfig fill it in.
 * bindConfig loads the background and border images asynchronously, then sets the time, weekday,
 * dates, battery and storage texts, then fetches weather for the configured city. Only after the
 * weather callback does it call onFinish, which draws the view and hands it on. fontColor and
 * typeface are set at the start of bindConfig and read by the later steps; latestValue and
 * lastUpdateTime throttle storage reads across calls.
 */
package renvevel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.CalendarUtil as DateTimeUtils
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardCommonConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.tool.commonlib.utils.GsonUtils
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import app.factory.WidgetRenderer

@SuppressLint("ViewConstructor")
open class WeatherWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Lazy, so resources are read on first use. The same value goes to both the background
     * ImageInfo and setRoundedBitmap.
     */
    open val padding by lazy {
        context.resources.getDimensionPixelSize(R.dimen.z7f1v)
    }

    open var typeface: Typeface? = Typeface.DEFAULT

    open var fontColor = Color.BLACK
    open fun getLayoutId5(): Int {
        return R.layout.d41pvl
    }

    open fun getWidthPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    }

    open fun getHeightPx(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    }


    /**
     * -1 means no storage value has been read yet, which forces a read on the first bind.
     */
    open var latestValue = -1f

    /**
     * Holds the millisecond timestamp of the last storage read; it stays 0 until then.
     */
    open var lastUpdateTime = 0L


    /**
     * The RemoteViews and bitmap are built only inside the onFinish lambda, which can run on a
     * later async callback. onComplete receives R.id.rgt05cmx2f39 as the view id and 1000 ms as
     * the interval.
     */
    override fun loadWidgetData(jsonString: String, onComplete: ((viewId: Int, interval: Long, RemoteViews) -> Unit)) {
        val config = GsonUtils.fromJson(jsonString, BlueskyDashboardCommonConfig::class.java)
        val layout = ViewCache.getView(
            context,
            InflaterKey(getLayoutId5(), getWidthPx(), getHeightPx())
        )
        val remoteViews = RemoteViews(context.packageName, R.layout.r9an0ulcji8)
        bindConfig(config, layout) {
            // This runs after binding, so the bitmap holds the filled texts and images. Its width
            // and height match the key used to fetch the view.
            val bitmap = BitmapUtils.viewToBitmap(getWidthPx(), getHeightPx(), layout, tag)
            remoteViews.also {
                it.setImageViewBitmap(R.id.uzeki, bitmap)
            }
            onComplete(
                R.id.rgt05cmx2f39, TimeUnit.SECONDS.toMillis(1), remoteViews
            )
        }


    }

    open fun bindConfig(
        config: BlueskyDashboardCommonConfig?,
        layout: View,
        onFinish: () -> Unit,
    ) {
        // A null config skips all binding but still calls onFinish, so the caller draws the layout
        // as it stands and onComplete still fires.
        if (null == config) {
            onFinish.invoke()
            return
        }
        fontColor = config.getFontColor()
        typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        val imageList = listOf(
            ImageInfo(config.backgroundImage, getWidthPx(), getHeightPx(), padding),
            ImageInfo(config.borderImage, getWidthPx(), getHeightPx()),
        )
        // 获取图片
        ImageLoader.loadImagesAsync(context, imageList) {
            // Bitmaps are looked up in the loader's result by the same config fields used to build
            // imageList.
            setRoundedBitmap(layout.findViewById<ImageView>(R.id.u0xwv7sma2), it[config.backgroundImage], config.getBgColor(), padding)
            setPreviewBitmap(layout.findViewById<ImageView>(R.id.wxq23gap),
                it[config.borderImage])


            //时间
            applyTextStyle(layout.findViewById<TextView>(R.id.s62), formatTime(config.dayOfHours),
                color = fontColor,
                typeface = typeface
            )

            //文本，星期x
            applyTextStyle(layout.findViewById<TextView>(R.id.x59j), getWeekdayText(),
                color = fontColor,
                typeface = typeface
            )
            //时间XXXX年X月X日
            applyTextStyle(layout.findViewById<TextView>(R.id.cmtweof), getDateText(),
                color = fontColor,
                typeface = typeface
            )
            // Only the short month-day date uses the default font path. Every other text,
            // including the weather texts, uses the configured typeface.
            val fontFamilyDefaultPath = TypefaceLoader.loadTypeface(context, config.fontFamilyDefaultPath)
            //12月21日
            applyTextStyle(layout.findViewById<TextView>(R.id.mbdvl), getDatePattern(),
                color = fontColor,
                typeface = fontFamilyDefaultPath
            )
            //电量
            applyTextStyle(layout.findViewById<TextView>(R.id.f5dZ7hm0), SystemInfo.getBatteryLevel().toString(),
                color = fontColor,
                typeface = typeface
            )
            //可用存储，最多每分钟刷新一次
            val nowTimeMillis = System.currentTimeMillis()
            // Refreshes storage at most once a minute. With lastUpdateTime at t, a bind at t+45000
            // ms reuses the cached value and one at t+60001 ms reads it again. Exactly t+60000 ms
            // still reuses it, because the test is strictly greater.
            if (latestValue == -1f || nowTimeMillis - lastUpdateTime > 60 * 1000) {
                lastUpdateTime = nowTimeMillis
                latestValue = SystemInfo.getAvailableStorageGb()
            }
            // Always shows two decimals, so 12.3456 becomes 12.35 and 5 becomes 5.00.
            val decimalFormat = DecimalFormat("0.00")

            applyTextStyle(layout.findViewById<TextView>(R.id.djfsy64xt), decimalFormat.format(latestValue),
                color = fontColor,
                typeface = typeface
            )
            // Only the colour and typeface are applied here; no text argument is passed.
            applyTextStyle(layout.findViewById<TextView>(R.id.k2z), color = fontColor,
                typeface = typeface
            )
            // onFinish waits for this callback, so the bitmap is drawn only after the weather
            // views are bound. It is still called when the data is null.
            WeatherDataManager.fetchWeather(config.cityId) {
                bindWeatherViews(layout, it)
                onFinish.invoke()
            }

        }
    }


    private fun bindWeatherViews(layout: View, weatherData: WeatherData?) {
        // Null data leaves the weather views with whatever text they already hold.
        weatherData ?: return
        val currentTemperature = weatherData.temp
        // toInt truncates toward zero, so 23.7 shows as 23 and -0.5 shows as 0.
        applyTextStyle(layout.findViewById<TextView>(R.id.rub), currentTemperature.toInt().toString(),
            color = fontColor,
            typeface = typeface
        )
        // Only the entry at 0 is shown, and only its daySkyCon text.
        val dailyData = weatherData.dailyDataMap[0]

        applyTextStyle(layout.findViewById<TextView>(R.id.mr0tjqu4vz), dailyData.daySkyCon,
            color = fontColor,
            typeface = typeface
        )
    }


    private fun getWeekdayText(): String {
        return DateTimeUtils.nowTime().chineseWeekday
    }

    private fun getDatePattern(): String {
        return DateTimeUtils.formatNow("MM月dd日")
    }

    private fun getDateText(): String {
        return DateTimeUtils.formatNow("yyyy年M月d日")
    }

    /**
     * A value of 24 selects the HH pattern. Any other value, such as 12, uses hh with no AM/PM
     * marker, so 15:05:09 appears as 03:05:09.
     */
    private fun formatTime(h: Int) = if (h == 24) {
        DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "HH:mm:ss")
    } else {
        DateTimeUtils.formatTime(DateTimeUtils.nowMillis(), "hh:mm:ss")
    }


}
