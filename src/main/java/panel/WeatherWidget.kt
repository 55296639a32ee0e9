/*
 * Renders a weather panel into one bitmap that is shipped to a home-screen widget through
 * RemoteViews. loadWidgetData parses the JSON config, takes a cached view sized by getPixelWidth
 * and getPixelHeight, stores readyCallback and then calls applyConfig. applyConfig copies the
 * font, typeface, district and icon list into fields and loads the background and border images
 * asynchronously. Once they arrive, it binds every text and icon and requests weather for the
 * city. updateWeather fills the temperature and sky fields and starts the daily icon load, whose
 * completion calls checkReady; that fires readyCallback, which snapshots the view and passes it to
 * onComplete.
 */
package panel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.LunarCalendar as DateParts
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.BrightnessUtil
import dranotia.CalendarUtil
import dranotia.DensityUtils as DisplayUtils
import dranotia.VolumeInfoProvider
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.DailyData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils
import java.util.Date
import java.util.concurrent.TimeUnit

open class WeatherWidget(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    // 可配置属性
    var fontColor: Int = Color.BLACK
        /**
         * Written only by applyConfig, so labels stay black until a config has been applied.
         */
        private set
    var typeface: Typeface = Typeface.DEFAULT
        private set
    /**
     * Shown by bindLocation; it keeps the literal placeholder until a config supplies its
     * district.
     */
    private var location: String = "location"
    /**
     * Icon paths handed to WeatherIconMapper to pick the daily icon for a sky condition.
     */
    private var weatherIcons: List<String> = emptyList()

    // 背景圆角半径
    @get:JvmName("cornerRadiusValue")
    private val cornerRadius: Int by lazy {
        // Read from resources on first access; the JvmName keeps this getter's JVM name apart from
        // the open getCornerRadius().
        context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    }

    // 异步加载状态
    private var pendingLoads = 0
    /**
     * Set by loadWidgetData and invoked by checkReady; while it is null, checkReady has nothing to
     * call.
     */
    private var readyCallback: (() -> Unit)? = null

    companion object {}

    open fun getLayoutId(): Int = R.layout.layoutId2131558648

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (widgetId: Int, refreshTime: Long, remoteViews: RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyPanelCommonConfig::class.java)
        // The same width and height are used for the ViewCache lookup and later for viewToBitmap,
        // so the inflated view and the snapshot have one size.
        val inflaterKey = InflaterKey(getLayoutId(), getPixelWidth(), getPixelHeight())
        val view = ViewCache.getView(context, inflaterKey)
        // The layout is drawn off-screen and delivered as a single bitmap inside this wrapper
        // layout's image view.
        val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)

        // 在天气图标加载完成后，把整个布局渲染成位图交给 RemoteViews
        readyCallback = {
            val bitmap = BitmapUtils.viewToBitmap(getPixelWidth(), getPixelHeight(), view, tag)
            remoteViews.setImageViewBitmap(R.id.viewId2131362914, bitmap)
            val refreshTime = TimeUnit.SECONDS.toMillis(3)
            onComplete(R.id.viewId2131363997, refreshTime, remoteViews)
        }

        // The callback is stored before applyConfig starts the async chain, because that chain
        // ends in checkReady, which reads readyCallback; the refresh time handed on is
        // TimeUnit.SECONDS.toMillis(3), i.e. 3000 ms.
        applyConfig(config, view)
    }

    /**
     * 应用配置
     */
    fun applyConfig(config: BlueskyPanelCommonConfig?, view: View) {
        // A null config changes no field and starts no load, so nothing leads to onComplete.
        config?.let {
            fontColor = it.getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, it.fontFamilyPath)
            location = it.district
            weatherIcons = it.weatherIcons

            // Both images are requested at the full widget size; only the background also carries
            // the corner radius used for rounding.
            val imagesToLoad = listOf(
                ImageInfo(it.backgroundImage, getPixelWidth(), getPixelHeight(), getCornerRadius()),
                ImageInfo(it.borderImage, getPixelWidth(), getPixelHeight())
            )

            // Every bind below runs inside this callback, so texts and icons are applied only
            // after both images are set; bitmaps is read with the same path strings given to
            // ImageInfo.
            ImageLoader.loadImagesAsync(context, imagesToLoad) { bitmaps ->
                setRoundedBitmap(
                    view.findViewById(R.id.viewId2131362846),
                    bitmaps[it.backgroundImage],
                    it.getBgColor(),
                    getCornerRadius()
                )
                setPreviewBitmap(
                    view.findViewById(R.id.borderImage),
                    bitmaps[it.borderImage]
                )
                bindClock(it, view)
                bindSubtitle(view)
                bindDateLabel(view)
                bindDayLabel(view)
                bindDateTitle(view)
                bindBatteryLevel(view)
                bindModeIcon(view)
                bindWeatherIcon(view)
                bindSignalIcon(view)
                bindMemoryUsage(view)
                bindLocation(view)
                // The weather request comes last, and its result reaches updateWeather, the only
                // route that leads to checkReady and so to onComplete.
                WeatherDataManager.getWeather(it.cityId) { data ->
                    updateWeather(view, data)
                }
            }
        }

    }

    open fun bindClock(config: BlueskyPanelCommonConfig, view: View) {
        // The hour format depends on config.dayOfHours through formatHourMinute; the second label
        // holds the day period from CalendarUtil.nowTime().
        applyTextStyle(
            view.findViewById(R.id.viewId2131363682),
            formatHourMinute(config.dayOfHours),
            fontColor,
            typeface
        )
        applyTextStyle(
            view.findViewById(R.id.viewId2131363681),
            CalendarUtil.nowTime().dayPeriod,
            fontColor,
            typeface
        )
    }

    /**
     * Shows getCityName(), whose text is built from the month and day of DateParts.of(Date()).
     */
    open fun bindSubtitle(view: View) {
        applyTextStyle(
            view.findViewById(R.id.viewId2131363987),
            getCityName(),
            fontColor,
            typeface
        )
    }

    open fun bindDateTitle(view: View) {
        val dateParts = DateParts.of(Date())
        // Joins the DateParts year, month and day with 年 and 月 between them, e.g. year 1, month 2,
        // day 3 gives 1年2月3.
        val dateText = "${dateParts.year}年${dateParts.month}月${dateParts.day}"
        applyTextStyle(
            view.findViewById(R.id.viewId2131362599),
            dateText,
            fontColor,
            typeface
        )
    }

    open fun bindDateLabel(view: View) {
        applyTextStyle(
            view.findViewById(R.id.viewId2131362603),
            getDateString(),
            fontColor,
            typeface
        )
    }

    /**
     * getDayString gives the two-digit day of month, e.g. the fifth gives 05.
     */
    open fun bindDayLabel(view: View) {
        applyTextStyle(
            view.findViewById(R.id.viewId2131362604),
            getDayString(),
            fontColor,
            typeface
        )
    }

    open fun bindBatteryLevel(view: View) {
        // The percent comes from the system volume and is shown three ways: a progress value, a
        // label such as 40% and an icon.
        val volumeInfo = VolumeInfoProvider.getVolumeInfo(context)
        val percent = volumeInfo.systemVolumePercent

        setProgressValue(view.findViewById(R.id.viewId2131363351), percent)
        applyTextStyle(
            view.findViewById(R.id.viewId2131363972),
            "${percent}%",
            fontColor,
            typeface
        )
        // A percent of 0 or below picks the first drawable and any positive value the second, e.g.
        // 0 gives the first and 1 the second.
        setImageResourceWithTint(
            view.findViewById(R.id.volumeIcon),
            if (percent <= 0) R.drawable.drawableId2131231276 else R.drawable.drawableId2131231275
        )
    }

    open fun bindMemoryUsage(view: View) {
        // Screen brightness percent from BrightnessUtil, shown as a progress value and a percent
        // label.
        val brightnessLevel =BrightnessUtil.getBrightnessInfo(context)
        val percent = brightnessLevel.percent

        setProgressValue(view.findViewById(R.id.viewId2131363350), percent)
        applyTextStyle(
            view.findViewById(R.id.viewId2131362055),
            "${percent}%",
            fontColor,
            typeface
        )
    }

    open fun bindLocation(view: View) {
        applyTextStyle(
            view.findViewById(R.id.viewId2131362857),
            location,
            fontColor,
            typeface
        )
    }

    open fun bindModeIcon(view: View) {
        setImageResourceWithTint(
            view.findViewById(R.id.viewId2131361890),
            if (SystemInfo.isDarkMode()) R.drawable.drawableId2131231257 else R.drawable.drawableId2131231258
        )
    }

    /**
     * Like the mode and signal icons, the drawable is chosen by a SystemInfo flag and tinted
     * through setImageResourceWithTint.
     */
    open fun bindWeatherIcon(view: View) {
        setImageResourceWithTint(
            view.findViewById(R.id.viewId2131364000),
            if (SystemInfo.isNight()) R.drawable.drawableId2131231277 else R.drawable.drawableId2131231278
        )
    }

    open fun bindSignalIcon(view: View) {
        setImageResourceWithTint(
            view.findViewById(R.id.viewId2131362032),
            if (SystemInfo.isArmDevice()) R.drawable.signalIconOn else R.drawable.drawableId2131231261
        )
    }

    /**
     * Receives the WeatherDataManager result; with null data no field is drawn and no icon is
     * loaded, so readyCallback is not invoked for this render.
     */
    fun updateWeather(
        view: View,
        data: WeatherData?
    ) {
        // Resets the counter so checkReady counts only the loads started by this update.
        pendingLoads = 0
        data?.let {
            // toInt truncates the temperature, e.g. 23.7 shows 23, and the unit goes to a separate
            // label.
            applyTextStyle(
                view.findViewById(R.id.viewId2131363874),
                it.temp.toInt().toString(),
                fontColor,
                typeface
            )
            applyTextStyle(
                view.findViewById(R.id.viewId2131363865),
                "°C",
                fontColor,
                typeface
            )
            // Only element 0 of dailyDataMap is used, for both the sky text and the min/max range.
            val dailyDataMap = it.dailyDataMap[0]
            applyTextStyle(
                view.findViewById(R.id.viewId2131363901),
                dailyDataMap.daySkyCon,
                fontColor,
                typeface
            )
            // Both ends are truncated, e.g. 18.9 and 27.2 give 18/27°.
            applyTextStyle(
                view.findViewById(R.id.viewId2131363847),
                dailyDataMap.tempmin.toInt().toString() + "/" + dailyDataMap.tempmax.toInt() + "°",
                fontColor,
                typeface
            )
            bindDailyIcon(dailyDataMap, view)
        }
    }

    fun bindDailyIcon(dailyDataMap: DailyData, view: View) {
        // The chosen icon path is also the key used to read the loaded bitmap below.
        val iconRes = WeatherIconMapper.getIconPath(
            weatherIcons,
            dailyDataMap.daySkyCon
        )
        // 12 dp converted to pixels is used for both sides, so the icon is requested square.
        val size = DisplayUtils.dpToPx(context, 12f)

        val images = listOf(
            ImageInfo(iconRes, size, size)
        )

        // If the image view is not found, apply is skipped and checkReady is never called, so the
        // snapshot is not taken.
        ImageLoader.loadImagesAsync(context, images) { bitmaps ->
            view.findViewById<ImageView>(R.id.viewId2131362910)?.apply {
                setImageBitmap(bitmaps[iconRes])
                // Runs after the icon bitmap is set, so the snapshot taken by readyCallback
                // includes it.
                checkReady()
            }
        }
    }

    /**
     * 通知准备就绪
     */
    fun checkReady() {
        // updateWeather sets the counter to 0, so this first increment makes it 1, which meets the
        // threshold, and the callback fires on the first completed load.
        pendingLoads++
        if (pendingLoads >= 1) {
            readyCallback?.invoke()
        }
    }

    // Getters
    open fun getCornerRadius(): Int = cornerRadius

    fun getDateString(): String = CalendarUtil.formatNow("yyyy-MM-dd")

    fun getDayString(): String = CalendarUtil.formatNow("dd")

    fun getCityName(): String = DateParts.of(Date()).run { "${month}月${day}" }

    /**
     * A value of 24 selects HH:mm, e.g. 14:05; any other value uses hh:mm, which gives 02:05 for
     * the same moment.
     */
    open fun formatHourMinute(default: Int): String =
        if (default == 24) CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH:mm")
        else CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh:mm")

    open fun getPixelWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)

    /**
     * Width and height read the same dimension resource, so the cached view and its bitmap are
     * square.
     */
    open fun getPixelHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)


}
