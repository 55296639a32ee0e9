/*
 * Renders a memorial-day countdown widget to a bitmap inside RemoteViews. loadWidgetData parses
 * the JSON config, fetches a cached container view sized by getTitleSize and galleryRes, and
 * stores onEmpty, the one callback that snapshots that view and hands the RemoteViews to
 * onComplete. bindConfig sets font and photo state, then loads background, border and photo
 * bitmaps in one batch; their callback binds dates, photos and weather. Weather fetches and icon
 * loads run asynchronously, and the shared loadedFlag decides which icon load finally calls
 * onEmpty, while a missing config, city list or icon list calls it early instead.
 */
package memorialday.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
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
import dranotia.BitmapUtils
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import com.selsator.livewallpaper.widget.widgets.weather.data.BlueskyWeatherConfig
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherData
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils
import java.text.SimpleDateFormat
import java.util.concurrent.atomic.AtomicBoolean

open class MemorialDayWidgetView(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Typeface and color start as platform defaults and are replaced from the config in bindConfig
     * before any text is bound.
     */
    private var typeface: Typeface? = Typeface.DEFAULT
    private var fontColor: Int = Color.WHITE
    private var mImages: List<PhotoItem> = emptyList()
    /**
     * Despite its name, this is the render-and-finish callback: reassigned on each loadWidgetData
     * call and invoked on every exit path, with or without data.
     */
    private var onEmpty: (() -> Unit)? = null
    /**
     * Null until bindWeather first runs, and replaced there on every bind.
     */
    private var loadedFlag: AtomicBoolean? = null

    /**
     * Passed both to the background ImageInfo and to setRoundedBitmap for the background.
     */
    private val collectionGap = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    private val dayMillis = 24 * 60 * 60 * 1000L

    protected open fun getLayoutIdMain(): Int {
        return R.layout.w9s42u8
    }

    open protected fun getTitleSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.i25)
    }

    open protected fun galleryRes(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    protected fun getPhotoItems(): List<PhotoItem> {
        return mImages
    }

    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        // The config type is nullable; a null result still renders the cached view through onEmpty
        // in bindConfig.
        val widgetData: BlueskyMemorialDayConfig? =
            GsonUtils.fromJsonClass(jsonString, BlueskyMemorialDayConfig::class.java)
        val containerLayoutId = getLayoutIdMain()
        // Width comes from getTitleSize and height from galleryRes; onEmpty snapshots at the same
        // pair, so the view is drawn at the size it was fetched for.
        val containerLayoutWidth = getTitleSize()
        val containerLayoutHeight = galleryRes()
        val portraitLayoutSize = InflaterKey(containerLayoutId, containerLayoutWidth, containerLayoutHeight)
        val contentContainerView = ViewCache.getView(context, portraitLayoutSize)
        // Must be assigned before bindConfig, which may invoke it synchronously on a null config.
        // The snapshot is taken at invocation, so it captures whatever has been bound into
        // contentContainerView by then.
        onEmpty = {
            val remoteViews = RemoteViews(context.packageName, R.layout.r9an0ulcji8)
            val bitmap = BitmapUtils.viewToBitmap(getTitleSize(), galleryRes(), contentContainerView, tag)
            remoteViews.setImageViewBitmap(R.id.uzeki, bitmap)
            onComplete.invoke(R.id.rgt05cmx2f39, 60000, remoteViews)
        }
        bindConfig(widgetData, contentContainerView)
     }

    private fun bindConfig(
        widgetData: BlueskyMemorialDayConfig?,
        contentContainerView: View
    ) {
        if (widgetData == null) {
            onEmpty?.invoke()
            return
        }
        setFontColor(widgetData.fontColor)
        setTypeface(TypefaceLoader.loadTypeface(context, widgetData.fontFamilyPath))
        // Photo items must be stored before buildPhotoImages and the load callback read them
        // through getPhotoItems.
        setPhotoItems(widgetData.photoItemList)

        // Background, border and photos go into one request, so a single callback receives every
        // bitmap, keyed by image path.
        val images = mutableListOf(
            ImageInfo(widgetData.backgroundImage, galleryRes(), galleryRes(), collectionGap),
            ImageInfo(widgetData.borderImage, galleryRes(), galleryRes())
        )
        buildPhotoImages(images, getPhotoItems())

        // Weather is bound last because its callbacks are what eventually invoke onEmpty and
        // produce the snapshot.
        ImageLoader.loadImagesAsync(context, images) { bitmapMap ->
            // 设置背景
            setRoundedBitmap(
                contentContainerView.findViewById<ImageView>(R.id.u0xwv7sma2),
                bitmapMap[widgetData.backgroundImage],
                widgetData.getBgColor(),
                collectionGap
            )
            // 设置边框
            setPreviewBitmap(
                contentContainerView.findViewById<ImageView>(R.id.wxq23gap),
                bitmapMap[widgetData.borderImage]
            )
            // 设置时间和标题
           bindDateTexts(widgetData, contentContainerView)
            // 设置照片
            bindPhotos(contentContainerView, bitmapMap)
            // 设置天气信息
            bindWeather(contentContainerView, widgetData)
        }
    }

    /**
     * Open so styles can bind texts differently. Each view is looked up by id and skipped when the
     * layout lacks it, so layouts showing only some fields still work.
     */
    open fun bindDateTexts(
        config: BlueskyMemorialDayConfig,
        layout: View
    ) {
        // 剩余天数
        val txtDaysLeft = layout.findViewById<TextView>(R.id.fj79wcdle)
        txtDaysLeft?.let {
            // Only the days part of getDatePoor's result is shown, e.g. a difference with days =
            // 12 displays 12.
            it.text = config.getDatePoor().days.toString()
            it.typeface = getTypeface()
            it.setTextColor(getFontColor())
        }
        // "天"
        val txtDayUnit = layout.findViewById<TextView>(R.id.j6e9v0wkd5r)
        txtDayUnit?.let {
            it.text = config.dayUnitFix
            it.typeface = getTypeface()
            it.setTextColor(getFontColor())
        }
        // 标题
        val txtTitle = layout.findViewById<TextView>(R.id.lo7juqw)
        txtTitle?.let {
            it.text = config.titleDes
            it.typeface = getTypeface()
            it.setTextColor(getFontColor())
        }
        // 日期
        val txtDate = layout.findViewById<TextView>(R.id.s62)
        txtDate?.let {
            val timestamp = config.targetTimeStamp
            // The pattern is formatted in the device's default time zone, so the shown day can
            // differ from the target day in another zone.
            it.text = SimpleDateFormat("yyyy/MM/dd").format(timestamp)
            it.typeface = getTypeface()
            it.setTextColor(getFontColor())
        }
    }

    protected fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }

    protected fun getTypeface(): Typeface? {
        return this.typeface
    }

    protected fun getFontColor(): Int {
        return this.fontColor
    }

    protected fun setFontColor(fontColor: Int) {
        this.fontColor = fontColor
    }

    private fun setPhotoItems(mImages: List<PhotoItem>) {
        this.mImages = mImages
    }

    protected open fun buildPhotoImages(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        // With no photos nothing is added, and bindPhotos skips binding as well. Otherwise up to
        // the first two items load at 80dp.
        if (mImages.isEmpty()) {
            return
        }
        val size = DensityUtils.dpToPx(80f)
        imagePaths.add(ImageInfo(mImages[0].photoPath, size, size, DensityUtils.dpToPx(90f), true))
        mImages.getOrNull(1)?.let { photo ->
            imagePaths.add(ImageInfo(photo.photoPath, size, size, DensityUtils.dpToPx(90f), true))
        }
    }

    open protected fun bindPhotos(
        layout: View,
        data: Map<String, Bitmap?>
    ) {
        // Mirrors buildPhotoImages: with no photos, no photo bitmaps were requested.
        if (getPhotoItems().isEmpty()) {
            return
        }
        val ivPhoto1 = layout.findViewById<ImageView>(R.id.pb59ao)
        ivPhoto1?.let {
            // A path whose load failed or is absent from the map yields null, which clears the
            // image view.
            it.setImageBitmap(data[getPhotoItems()[0].photoPath])
        }
        val ivPhoto2 = layout.findViewById<ImageView>(R.id.dlyZ)
        ivPhoto2?.let {
            getPhotoItems().getOrNull(1)?.let { photo -> it.setImageBitmap(data[photo.photoPath]) }
        }
    }


    private fun bindWeather(
        dayContentContainer: View,
        widgetData: BlueskyMemorialDayConfig
    ) {
        // Without cities there is nothing to wait for, so the widget renders right away.
        if (widgetData.cityList.isEmpty()) {
            onEmpty?.invoke()
            return
        }
        // Resetting the flag here makes only the callbacks from this bind count toward
        // completion. With a single city the flag starts set, so its icon load alone renders.
        loadedFlag = AtomicBoolean(widgetData.cityList.size < 2)
        // The requests run independently. Whichever icon load finishes last triggers the
        // render.
        WeatherDataManager.getWeather((widgetData.cityList[0] as BlueskyWeatherConfig).cityId) { weatherData ->
            bindCityWeatherTop(dayContentContainer, weatherData, widgetData)
        }
        // Only the first two cities are shown; later entries are ignored. Each entry is cast to
        // BlueskyWeatherConfig.
        if (widgetData.cityList.size > 1) {
            WeatherDataManager.getWeather((widgetData.cityList[1] as BlueskyWeatherConfig).cityId) { weatherData ->
                bindCityWeatherBottom(dayContentContainer, weatherData, widgetData)
            }
        }
    }

    private fun bindCityWeatherTop(
        dayContentContainer: View,
        weatherData: WeatherData?,
        widgetData: BlueskyMemorialDayConfig
    ) {
        //城市
        val cityName = (widgetData.cityList[0] as BlueskyWeatherConfig).city
        // toInt truncates, so 23.7 shows as 23°C before the city name; a null weather result or
        // temperature puts null in place of the number.
        applyTextStyle(dayContentContainer.findViewById<TextView>(R.id.qox), "${weatherData?.temp?.toInt()}°C ${cityName}")
        //天气icon
        loadWeatherIcon(widgetData, weatherData, dayContentContainer, R.id.sca0t12k)
    }

    private fun bindCityWeatherBottom(
        dayContentContainer: View,
        weatherData: WeatherData?,
        widgetData: BlueskyMemorialDayConfig
    ) {
        // 城市
        val cityName = (widgetData.cityList[1] as BlueskyWeatherConfig).city
        // Same formatting as the top row, using the second city's name and its own text view.
        applyTextStyle(dayContentContainer.findViewById<TextView>(R.id.g4), "${weatherData?.temp?.toInt()}°C ${cityName}")
        // 天气图标
        loadWeatherIcon(widgetData, weatherData, dayContentContainer, R.id.z1nv)
    }

    private fun loadWeatherIcon(
        widgetData: BlueskyMemorialDayConfig,
        weatherData: WeatherData?,
        dayContentContainer: View,
        resId: Int
    ) {
        // Icons come from the first city's configuration for both rows. An empty list renders
        // immediately, without setting an icon or touching the flag.
        val weatherIconList = (widgetData.cityList[0] as BlueskyWeatherConfig).weatherIcons
        if (weatherIconList.isEmpty()) {
            onEmpty?.invoke()
            return
        }
        // The sky condition of the daily entry under key 0 selects the icon; missing weather
        // passes null to WeatherIconMapper.
        val weatherIcon = weatherData?.dailyDataMap?.get(0)?.daySkyCon
        val imagePath = WeatherIconMapper.getIconPath(weatherIconList, weatherIcon)
        val value: MutableList<ImageInfo> =
            mutableListOf(ImageInfo(imagePath, DensityUtils.dpToPx(15f), DensityUtils.dpToPx(15f)))
        // Each icon is requested separately at 15dp square, and only after its bitmap is set does
        // the flag decide whether this load renders the widget.
        ImageLoader.loadImagesAsync(context, value) { bitmapMap ->
             val ivHeadIcon: ImageView? = dayContentContainer.findViewById(resId)
            ivHeadIcon?.setImageBitmap(bitmapMap[imagePath])
            // the second finished icon load completes the widget
            if (loadedFlag?.get() == true) {
                onEmpty?.invoke()
            } else {
                loadedFlag?.set(true)
            }
        }
    }

}
