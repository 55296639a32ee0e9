/*
 * Renders a date and time panel into a bitmap that a RemoteViews widget displays. loadWidgetData
 * parses the JSON config and takes a cached view for layoutId at widthPx by heightPx().
 * applyConfig stores the font color and typeface, then loads the background, border and photo
 * images asynchronously. When loading finishes, bindData fills the view and the view is drawn into
 * the remote image. fontColor and fontTypeface are shared state: each bind hook reads the values
 * from the latest applyConfig call, so applyConfig must run before binding. Subclasses change the
 * layout, sizes and individual bind hooks.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.RemoteViews
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import com.tool.commonlib.utils.GsonUtils
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import java.util.concurrent.TimeUnit

open class BaseDatePanel(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Stays black until applyConfig sets it from the config; only this class can write it.
     */
    var fontColor = Color.BLACK
        private set
    var fontTypeface = Typeface.DEFAULT
        private set

    /**
     * Does nothing if no bitmaps were loaded or the config has no photo items. Otherwise it shows
     * the bitmap keyed by the first item's path, and the lookup gives null when that path wasn't
     * among the loaded images.
     */
    open fun bindFirstPhoto(view: View, config: BlueskyPanelCommonConfig, data: Map<String, Bitmap?>) {
        if (data.isEmpty()) {
            return
        }
        val photoItems = config.photoItemList
        if (photoItems.isNullOrEmpty()) {
            return
        }
        setPreviewBitmap(view.findViewById(R.id.iv_photo_first), data[photoItems[0].photoPath])
    }

    open val layoutId: Int get() = R.layout.panel_date
    open val widthPx get() = context.resources.getDimensionPixelOffset(R.dimen.widget_medium_width)
    open fun heightPx() = context.resources.getDimensionPixelOffset(R.dimen.widget_medium_height)
    open val cornerRadius: Int
        get() = DensityUtils.dpToPx(15f)
    /**
     * Read from resources on first access, then reused for the life of this instance.
     */
    open val backgroundRadius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.widget_corner_radius)
    }

    /**
     * Fills the background first, tinted with the config's background color and rounded by
     * backgroundRadius, then the border, the text fields and the first photo.
     */
    open fun bindData(view: View, data: Map<String, Bitmap?>, config: BlueskyPanelCommonConfig) {
        setRoundedBitmap(view.findViewById(R.id.iv_background), data[config.backgroundImage], config.getBgColor(), backgroundRadius)
        setPreviewBitmap(view.findViewById(R.id.iv_border), data[config.borderImage])
        bindTime(view, config)
        bindWeek(view, config)
        bindDate(view, config)
        bindFirstPhoto(view, config, data)
    }

    /**
     * With dayOfHours 24 the pattern "HH\nmm" puts 14:05 on two lines as "14" and "05"; any other
     * value uses the 12-hour "hh", giving "02" over "05".
     */
    open fun bindTime(view: View, config: BlueskyPanelCommonConfig) {
        applyTextStyle(
            view.findViewById(R.id.tv_time),
            if (config.dayOfHours == 24) CalendarUtil.formatNow("HH\nmm") else CalendarUtil.formatNow("hh\nmm"),
             fontColor,
            fontTypeface
        )
    }

    /**
     * Appends a period to the short weekday name.
     */
    open fun bindWeek(view: View, config: BlueskyPanelCommonConfig) {
        applyTextStyle(
            view.findViewById(R.id.tv_week),
            CalendarUtil.nowTime().weekdayShortName + ".",
            fontColor,
            fontTypeface
        )
    }

    open fun bindDate(view: View, config: BlueskyPanelCommonConfig) {
        applyTextStyle(
            view.findViewById(R.id.tv_date),
            CalendarUtil.formatNow("MM月dd日"),
            fontColor,
            fontTypeface
        )
    }

    /**
     * For a null config this returns without calling onComplete, so a caller waiting on the
     * callback gets nothing.
     */
    fun applyConfig(
        config: BlueskyPanelCommonConfig?,
        view: View,
        onComplete: () -> Unit
    ) {
        if (config == null) return
        fontColor = config.getFontColor()
        fontTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        val staticImgWidth = widthPx
        val staticImgHeight = heightPx()
        val staticRadius = backgroundRadius
        // Background and border are loaded at the panel size, photos at their own size
        val infoList = mutableListOf(
            ImageInfo(config.backgroundImage, staticImgWidth, staticImgHeight, staticRadius),
            ImageInfo(config.borderImage, staticImgWidth, staticImgHeight)
        )

        // Photos use cornerRadius (15 dp), not the background's resource radius.
        val photoRadius = cornerRadius
        config.photoItemList?.forEach {
            // Items with an empty path are not requested, so they have no entry in the resulting
            // map.
            if (it.photoPath.isNotEmpty()) {
                infoList.add(
                    ImageInfo(
                        it.photoPath,
                        DensityUtils.dpToPx(it.widthDP),
                        DensityUtils.dpToPx(it.heightDP),
                        radius = photoRadius,
                    )
                )
            }
        }

        // Binding and onComplete run only inside the load callback, after every requested image is
        // resolved.
        ImageLoader.loadImagesAsync(context, infoList) { imageMap ->
            bindData(view, imageMap, config)
            onComplete.invoke()
        }
    }

    /**
     * Reports R.id.widget_root, 60000 ms and the remote views through onComplete, and only after
     * the panel view has been bound.
     */
    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        val widgetConfig = GsonUtils.fromJson(jsonString, BlueskyPanelCommonConfig::class.java)
        val previewView = ViewCache.getView(
            context,
            InflaterKey(layoutId, widthPx, heightPx())
        )

        val remoteViews =
            RemoteViews(context.packageName, R.layout.widget_remote_image)
        applyConfig(widgetConfig, previewView) {
            // The bound panel view is drawn into a bitmap shown by the remote views
            val previewBitmap =
                BitmapUtils.viewToBitmap(widthPx, heightPx(), previewView, tag)

            remoteViews.setImageViewBitmap(R.id.iv_widget_image, previewBitmap)
            onComplete.invoke(
                R.id.widget_root,
                TimeUnit.MINUTES.toMillis(1L),
                remoteViews
            )
        }
    }
}
