/*
 * Turns a JSON config into a home-screen widget image. loadWidgetData parses the config and gets a
 * cached inflated view keyed by layout and size. It binds that view, renders it to a bitmap and
 * hands RemoteViews to the caller. Binding is asynchronous: loadImagesAndBind records font color
 * and typeface, loads the background and border images, then calls bindProgressViews, and only
 * after that fires the completion callback. Subclasses change the look by overriding getLayoutId,
 * the bitmap size methods and bindProgressViews. fontColor and fontTypeface are shared state set
 * before each bind.
 */
package memorialday.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import com.tool.commonlib.utils.GsonUtils

open class MemorialDayWidget5 (
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    /**
     * Pixel radius used both when loading the background and when drawing its rounded bitmap.
     */
    private val cornerRadius: Int =
        context.resources.getDimensionPixelSize(R.dimen.widget_corner_radius)

    /**
     * One minute, 60 × 1000 = 60000 ms, passed to onComplete as the refresh interval.
     */
    private val refreshIntervalMs = 60L * 1000L

    // 记录配置中的字体颜色，方便其他方法使用
    open var fontColor: Int = Color.WHITE
    /**
     * Starts as the system default and is replaced on each bind by the typeface loaded from the
     * config's font path.
     */
    open var fontTypeface: Typeface? = Typeface.DEFAULT


    override fun loadWidgetData(
        jsonString: String,
        onComplete: (
            widgetId: Int,
            refreshIntervalMs: Long,
            remoteViews: RemoteViews,
        ) -> Unit,
    ) {
        // A null result is still accepted by loadImagesAndBind. In that case binding is skipped
        // and the callback runs at once.
        val memorialDayData =
            GsonUtils.fromJsonClass(
                jsonString,
                BlueskyMemorialDayConfig::class.java,
            )

        // Because the key includes layout and size, subclasses with different layouts or
        // dimensions get distinct cached views.
        val memorialDayView =
            ViewCache.getView(
                context = context,
                key = InflaterKey(getLayoutId(), getBitmapHeight(), getBitmapWidth()),
            )

        loadImagesAndBind(
            memorialDayData,
            memorialDayView,
        ) {
            // The rendered bitmap goes into widgetImage of memoday_widget1 rather than into
            // individual text views.
            val remoteViews =
                RemoteViews(
                    context.packageName,
                    R.layout.memoday_widget1,
                )

            // If bitmap conversion returns null, the RemoteViews are still delivered, just without
            // an image set.
            BitmapUtils.viewToBitmap(
                width = getBitmapHeight(),
                height = getBitmapWidth(),
                view = memorialDayView,
                tag = tag,
            )?.let { bitmap ->
                remoteViews.setImageViewBitmap(
                    R.id.widgetImage,
                    bitmap,
                )
            }

            // widgetLayout is passed in the widgetId position of the callback, together with the
            // one-minute interval.
            onComplete(
                R.id.widgetLayout,
                refreshIntervalMs,
                remoteViews,
            )
        }
    }

    /**
     * Subclasses override this to swap layouts. The layout needs the view ids that the binding
     * methods look up.
     */
    open fun getLayoutId(): Int = R.layout.memoday_widget5

    open fun getBitmapWidth(): Int {
        return context.resources.getDimensionPixelOffset(
            R.dimen.widget_preview_small_panel_width,
        )
    }

    open fun getBitmapHeight(): Int {
        return context.resources.getDimensionPixelOffset(
            R.dimen.widget_preview_big_height,
        )
    }

    /**
     * Runs inside the image-load callback after fontColor is set. Bars get integer-truncated
     * percentages and labels get one-decimal text, so 73.46 shows as bar 73 and label 73.5%.
     */
    open fun bindProgressViews(
        data: BlueskyMemorialDayConfig,
        view: View,
    ) {
        view.findViewById<ProgressBar>(R.id.memoday_progress1)?.progress =
            CalendarUtil.dayRemainingPercent().toInt()

        view.findViewById<ProgressBar>(R.id.memoday_progress2)?.progress =
            CalendarUtil.weekRemainingPercent().toInt()

        view.findViewById<ProgressBar>(R.id.memoday_progress3)?.progress =
            CalendarUtil.dayOfMonthPercent().toInt()

        view.findViewById<ProgressBar>(R.id.memoday_progress4)?.progress =
            CalendarUtil.yearRemainingPercent().toInt()

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_tv1),
            String.format("%.1f", CalendarUtil.dayRemainingPercent()) + "%",
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_tv2),
            String.format("%.1f", CalendarUtil.weekRemainingPercent()) + "%",
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_tv3),
            String.format("%.1f", CalendarUtil.dayOfMonthPercent()) + "%",
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_tv4),
            String.format("%.1f", CalendarUtil.yearRemainingPercent()) + "%",
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_content1),
            null,
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_content2),
            null,
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_content3),
            null,
            fontColor,
        )

        applyTextStyle(
            view.findViewById<TextView>(R.id.memoday_progress_content4),
            null,
            fontColor,
        )
    }

    /**
     * The order is fixed: color and typeface are set before bindProgressViews reads them, and
     * onLoaded fires last so the bitmap is taken after binding.
     */
    fun loadImagesAndBind(
        data: BlueskyMemorialDayConfig?,
        view: View,
        onLoaded: () -> Unit,
    ) {
        // With no config nothing is loaded or bound, but the caller still gets its callback and so
        // still produces an update.
        if (data == null) {
            onLoaded()
            return
        }

        // 先记住字体颜色，后面 bindProgressViews 要用
        fontColor = data.fontColor
        // Reloaded from the config path on every bind.
        fontTypeface = TypefaceLoader.loadTypeface(context, data.fontFamilyPath)

        // Both requests use getBitmapWidth() for both width and height.
        val imageInfos = listOf(
            // 背景：圆角裁剪
            ImageInfo(
                path = data.backgroundImage,
                width = getBitmapWidth(),
                height = getBitmapWidth(),
                radius = cornerRadius,
            ),

            // 边框：不裁剪
            ImageInfo(
                path = data.borderImage,
                width = getBitmapWidth(),
                height = getBitmapWidth(),
            ),
        )

        // The result map is keyed by image path, so the lookups below use the same config paths. A
        // path absent from the map yields null.
        ImageLoader.loadImagesAsync(context, imageInfos) { bitmapMap ->
            // 背景
            val bitmapView = view.findViewById<ImageView>(R.id.memoday_progress_bg_iv)
           // The background color from getBgColor() is passed along with the possibly null bitmap
           // and the same corner radius used for loading.
           setRoundedBitmap(bitmapView,bitmapMap[data.backgroundImage],data.getBgColor(), cornerRadius)

            // 边框
               setPreviewBitmap(view.findViewById<ImageView>(R.id.memoday_progress_border_iv), bitmapMap[data.borderImage])

            // 进度、文字颜色等统一设置
            bindProgressViews(data, view)

            // onLoaded is only reached from inside this callback, so loadWidgetData renders the
            // bitmap after images and texts are bound.
            onLoaded()
        }
    }
}
