/*
 * Renders a large dashboard clock into a RemoteViews bitmap. loadWidgetData parses a
 * BlueskyDashboardClockConfig from JSON and passes a cached LargeDashboardView to renderDashboard.
 * renderDashboard applies text color, typeface and live device readings, then loads the dial,
 * hand, border and background images asynchronously, after which loadWeather adds weather values
 * and an icon. Each branch ends in one onFinish call, which draws the view to a bitmap and hands
 * it to onComplete. Open layout and dimension properties let subclasses resize or swap the view.
 */
package renvevel

import android.content.Context
import android.text.TextUtils
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.utils.NetworkSpeedMonitor
import com.selsator.livewallpaper.utils.ThreadUtils
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardClockConfig
import com.selsator.livewallpaper.widget.widgets.dashboard.view.LargeDashboardView
import com.selsator.livewallpaper.widget.widgets.weather.data.DateIndex
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherDataManager
import com.selsator.livewallpaper.widget.widgets.weather.data.WeatherIconMapper
import com.tool.commonlib.utils.GsonUtils
import dranotia.BatteryUtil
import dranotia.BitmapUtils
import dranotia.BrightnessUtil
import device.CpuInfoProvider
import dranotia.VolumeInfoProvider

open class DashboardClockWidget3(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * When the JSON does not parse to a config, the apply block is skipped and onComplete is never
     * called.
     */
    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val parseContent =
            GsonUtils.fromJsonClass(jsonString, BlueskyDashboardClockConfig::class.java)

        parseContent?.apply {
            val rv = RemoteViews(context.packageName, R.layout.widget_dashboard_clock_large)

            // Views are reused per layout id, size and tag; the cast throws ClassCastException if
            // that layout does not inflate to a LargeDashboardView.
            val view = ViewCache.getView(
                context,
                InflaterKey(dashboardLayoutId, widgetWidth, widgetHeight, tag)
            ) as LargeDashboardView
            renderDashboard(this, view) {
                // 渲染为 Bitmap 并设置到 RemoteViews
                val bitmap = BitmapUtils.viewToBitmap(widgetWidth, widgetHeight, view, tag)
                rv.setImageViewBitmap(
                    R.id.iv_dashboard, // Image View ID
                    bitmap
                )

                onComplete(R.id.widget_root, 3000, rv)

            }
        }
    }

    /**
     * Brightness, volume, battery level and CPU usage are read synchronously, while network speed
     * and its unit arrive through a callback as the pair's first and second values.
     */
    fun bindDashboardView(dashboardView: LargeDashboardView) {
        // 设置各种数值
        dashboardView.setFifthProgress(BrightnessUtil.getBrightnessInfo(context).brightness) // 亮度
        dashboardView.setQuaternaryProgress(VolumeInfoProvider.getVolumeInfo(context).systemVolumePercent) // 音量
        dashboardView.setTertiaryProgress(BatteryUtil.getBatteryInfo(context).level) // 电池
        dashboardView.setMainProgress((CpuInfoProvider.getCpuInfo().usage)) // CPU使用率
        NetworkSpeedMonitor.updateSpeed { networkState ->
            dashboardView.setSpeedAndUnit(networkState.first, networkState.second)
        }
    }

    open fun renderDashboard(
        config: BlueskyDashboardClockConfig,
        dashboardView: LargeDashboardView,
        onFinish: () -> Unit
    ) {
        val imgs = buildImageList(
            config,
            dialSize,
            borderWidth,
            widgetWidth,
            widgetHeight
        )

        dashboardView.applyTextColor(config.fontColorValue)
        dashboardView.updateDisplay()
        dashboardView.setTypeface(
            TypefaceLoader.loadTypeface(
                context,
                config.fontFamilyPath
            )
        )
        bindDashboardView(dashboardView)
        ImageLoader.loadImagesAsync(context, imgs) { bitmaps ->

            if (bitmaps.isEmpty()) {
                onFinish()
                return@loadImagesAsync
            }

            // 背景/指针/表盘等图片加载完成，设置到 View
            val border = bitmaps[config.borderImage]
            dashboardView.setBorderImage(border)

            //背景色或者背景图
            val bgColor =
                if (!TextUtils.isEmpty(config.backgroundColor)) config.bgColor else null
            val bg = bitmaps[config.backgroundImage]
            dashboardView.setBackgroundImage(
                bgColor, bg,
                backgroundRadius,
                false
            )

            val dial = bitmaps[config.dialStyleImg]
            val hour = bitmaps[config.hourStyleImg]
            val minute = bitmaps[config.minuteStyleImg]

            dashboardView.configureClock(
                dial, hour, minute,
                dialSize,
                borderWidth,
                textPadding
            )
            // Weather runs only after the images, so onFinish is deferred until the weather path
            // completes.
            loadWeather(config, dashboardView, onFinish)
        }
    }

    fun loadWeather(
        parseContent: BlueskyDashboardClockConfig,
        dashboardView: LargeDashboardView,
        onFinish: () -> Unit
    ) {
        WeatherDataManager.fetchWeather(parseContent.cityId) { dataInfo ->
            if (dataInfo == null) {
                onFinish()
                return@fetchWeather
            }

            ThreadUtils.launchInBackground {
                dashboardView.setTemperature(dataInfo.temp.toInt())
                // Humidity is scaled to a percentage and truncated, so 0.657 gives 65.
                dashboardView.setSecondaryProgress((dataInfo.humi * 100).toInt())


                // Today's forecast is keyed by the TODAY enum's ordinal, and its daytime sky
                // condition selects the icon path from the configured icon set.
                val dailyData = dataInfo.dailyDataMap[DateIndex.TODAY.ordinal]
                val iconKey = WeatherIconMapper.getIconPath(
                    parseContent.weatherIcons,
                    dailyData.daySkyCon
                )

                val dashboardSize = DensityUtils.dpToPx(20f)
                val imgs = mutableListOf(ImageInfo(iconKey, dashboardSize, dashboardSize))
                ImageLoader.loadImagesAsync(context, imgs) { bitmaps ->
                    dashboardView.setIconBitmap(bitmaps[iconKey])
                    onFinish()
                }
            }

        }
    }

    /**
     * Always returns the dial, hour, minute and border requests first, with null dial or hand
     * paths becoming empty-string keys. Dial and hand images are sized dialSize by dialBorder,
     * while the border and background use the item size that renderDashboard supplies as
     * widgetWidth and widgetHeight.
     */
    fun buildImageList(
        parseContent: BlueskyDashboardClockConfig,
        dialSize: Int,
        dialBorder: Int,
        itemWidth: Int,
        itemHeight: Int
    ): MutableList<ImageInfo> {
        val imgs = mutableListOf(
            ImageInfo(parseContent.dialStyleImg ?: "", dialSize, dialBorder),
            ImageInfo(parseContent.hourStyleImg ?: "", dialSize, dialBorder),
            ImageInfo(parseContent.minuteStyleImg ?: "", dialSize, dialBorder),
            ImageInfo(parseContent.borderImage, itemWidth, itemHeight),
        )

        // The background is added as a fifth request only when its path is non-empty, and it
        // carries backgroundRadius.
        if (!android.text.TextUtils.isEmpty(parseContent.backgroundImage)) {
            // 如果有背景图，加入背景图加载请求
            imgs.add(
                ImageInfo(
                    parseContent.backgroundImage,
                    itemWidth,
                    itemHeight,
                    backgroundRadius
                )
            )
        }
        return imgs
    }

    /**
     * These getters reread resources on each access, and subclasses override them to change the
     * layout and sizes used throughout rendering.
     */
    open val dashboardLayoutId: Int
        get() = R.layout.view_large_dashboard

    open val dialSize: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dashboard_dial_size)

    open val borderWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dashboard_border_width)

    open val widgetWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dashboard_widget_width)

    open val widgetHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dashboard_widget_height)

    /**
     * Unlike the other dimensions, this uses getDimensionPixelSize, which rounds instead of
     * truncating and keeps a non-zero radius at least one pixel.
     */
    open val backgroundRadius: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.dashboard_background_radius)

    open val textPadding: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dashboard_text_padding)

}
