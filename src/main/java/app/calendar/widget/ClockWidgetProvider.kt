/*
 * Drives a photo calendar widget from a BlueskyAnalogClockConfig. buildImageRequests lists the
 * images to load, and onLayoutReady receives the loaded bitmaps keyed by path, restyles the
 * calendar text and shows the first photo. Photo requests are sized from each item's dp dimensions
 * and rounded with getPhotoRadius, which subclasses may override.
 */
package app.calendar.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.calendar.view.CalendarView
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyAnalogClockConfig
import dranotia.CalendarUtil

/**
 * 时钟组件提供器
 */
open class ClockWidgetProvider(
    context: Context,
    tag: String
) : CalendarTitleWidget(context, tag) {

    override fun getDatePattern(): String {
        return CalendarUtil.nowMillis().toString()
    }

    override fun getLayoutResId(): Int {
        return R.layout.widget_photo_calendar
    }

    /**
     * Requests come back in a fixed order: background, then border, then photos. Background and
     * border both take the full layout size, but only the background gets borderPx.
     */
    override fun buildImageRequests(config: BlueskyAnalogClockConfig): List<ImageInfo> {
        val boxWidth = layoutWidth
        val boxHeight = layoutHeight
        val borderRadius = getPhotoRadius()

        val baseImageInfo = listOf(
            // 背景图片
            ImageInfo(config.backgroundImage, boxWidth, boxHeight, borderPx),
            // 边框图片
            ImageInfo(config.borderImage, boxWidth, boxHeight)
        )

        // Items with an empty photoPath are dropped, and a null list yields none. For example,
        // three items with one empty path give two photo requests, four in total.
        val photoInfo = config.photoItemList?.map { item ->
            if (item.photoPath.isNotEmpty()) {
                ImageInfo(
                    item.photoPath,
                    DensityUtils.dpToPx(item.widthDP),
                    DensityUtils.dpToPx(item.heightDP),
                    borderRadius,
                    true
                )
            } else {
                null
            }
        }?.filterNotNull() ?: emptyList()

        return buildList {
            addAll(baseImageInfo)
            addAll(photoInfo)
        }
    }

    override fun updateAnalogClock(
        config: BlueskyAnalogClockConfig,
        layout: View, data: Map<String, Bitmap?>
    ) {
    }

    /**
     * Bitmaps are looked up by the same paths used in buildImageRequests; a missing entry passes
     * null to setPreviewBitmap.
     */
    override fun onLayoutReady(
        config: BlueskyAnalogClockConfig,
        layout: View, data: Map<String, Bitmap?>
    ) {
        val calendarView = layout.findViewById<CalendarView>(R.id.photo_calendar_view)

        // The restyle is skipped when the layout has no photo_calendar_view.
        calendarView?.run {
            updateTextStyle(fontColor, fontTypeface)
        }

        // 第一个显示
        config.photoItemList?.firstOrNull()?.let { config ->
            setPreviewBitmap(layout.findViewById<ImageView>(R.id.photo_view), data[config.photoPath])
        }
    }

    /**
     * Corner radius for photos: 10, passed through dpToPx. Subclasses may override it.
     */
    open fun getPhotoRadius(): Int {
        return DensityUtils.dpToPx(10f)
    }
}
