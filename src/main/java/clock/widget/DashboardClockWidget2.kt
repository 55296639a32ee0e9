/*
 * Renders a dashboard-style clock into a bitmap and places it in a RemoteViews for the home
 * screen. loadWidgetData parses the JSON config, takes a view from ViewCache and passes it to
 * bindViews. bindViews sets the time and date texts, then waits for ImageLoader to fetch the
 * border image and the optional background image. Only after that asynchronous load, or at once
 * when bindViews gets a null config, does the completion lambda draw the view into a bitmap and
 * hand the RemoteViews to onComplete. paddingPx and insetPx act as width and height for both the
 * image requests and the bitmap.
 */
package clock.widget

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
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.TimeInfo
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardClockConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import java.util.concurrent.TimeUnit

class DashboardClockWidget2(context: Context, tag: String) : WidgetRenderer(context, tag) {
    val paddingPx: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)

    val insetPx: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)

    open val layoutId: Int
        get() = R.layout.layoutId2131558682


    /**
     * Chooses the pattern from the passed value: exactly 24 gives HH:mm and anything else gives
     * hh:mm, so with standard date letters 15:07 shows as 15:07 or as 03:07.
     */
    private fun formatTime(dayOfWeek: Int): String {
        return if (dayOfWeek == 24) {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH:mm")
        } else {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh:mm")
        }
    }

    private fun getInfoText(): String {
        val timeInfo: TimeInfo = CalendarUtil.nowTime()
        return timeInfo.chineseWeekday
    }

    private val dateSlashText: String
        get() = CalendarUtil.formatNow("MM/dd")
    /**
     * Read once on first use; it rounds the requested background bitmap and also the fallback
     * color drawable.
     */
    private val cornerRadius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    }

    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val config =
            GsonUtils.fromJsonClass(
                jsonString,
                BlueskyDashboardClockConfig::class.java
            )
        // A JSON string that fails to parse ends the call here, so onComplete is not invoked for
        // this update.
        if (config == null) {
            return
        }
        val remoteViews = RemoteViews(context.getPackageName(), R.layout.layoutId2131558481)
        val view =
            ViewCache.getView(
                context,
                InflaterKey(layoutId, paddingPx, insetPx,tag)
            )

        bindViews(
            config, view
        ) {
            // Runs only after bindViews has finished, including the async image load, so the
            // bitmap captures the final texts and images.
            val myBitmap: Bitmap? =
                BitmapUtils.viewToBitmap(
                    paddingPx,
                    insetPx, view,tag
                )
            remoteViews.setImageViewBitmap(R.id.viewId2131362914, myBitmap)
            // The Long argument is one minute, 60 000 ms.
            onComplete(
                R.id.viewId2131363997,
                TimeUnit.MINUTES.toMillis(1),
                remoteViews
            )
        }
    }

    private fun buildImageSpecs(
        config: BlueskyDashboardClockConfig,
        widgetWidth: Int,
        widgetHeight: Int
    ): MutableList<ImageInfo> {
        // The border is always requested, and the background is added only when its path is
        // non-empty, so the list holds one or two entries.
        val borderInfo = ImageInfo(config.borderImage, widgetWidth, widgetHeight)
        val imageSpecs = mutableListOf(borderInfo)
        if (!TextUtils.isEmpty(config.backgroundImage)) {
            val bgInfo = ImageInfo(config.backgroundImage, widgetWidth, widgetHeight, cornerRadius)
            imageSpecs += bgInfo
        }
        return imageSpecs
    }

    private fun bindViews(
        config: BlueskyDashboardClockConfig?,
        view: View,
        function: () -> Unit
    ) {
        if (config == null) {
            function()
            return
        }
        // Images are requested at the same size that viewToBitmap later renders.
        val widgetWidth = paddingPx
        val widgetHeight = insetPx
        val tv1Color = config.fontColorValue
        val myTypeFace = config.getTypeFace(context)
        val imageSpecs = buildImageSpecs(config, widgetWidth, widgetHeight)
        val tv1 = view.findViewById<TextView>(R.id.viewId2131363878)
        tv1.setTextColor(tv1Color)
        tv1.setTypeface(myTypeFace)
        tv1.setText(formatTime(config.dayOfHours))
        val tv2 = view.findViewById<TextView>(R.id.viewId2131363756)
        tv2.setTextColor(tv1Color)
        tv2.text = this.dateSlashText + "  " + getInfoText()
        // Results are keyed by image path. An empty map skips all image binding but still finishes
        // the render, with the texts already set.
        ImageLoader.loadImagesAsync(
            context, imageSpecs
        ) { results ->
            if (results.isEmpty()) {
                function()
                return@loadImagesAsync
            }
            val border = view.findViewById<ImageView>(R.id.viewId2131362036)
            border.setImageBitmap(results.get(config.borderImage))
            var background: ImageView? = view.findViewById<ImageView?>(R.id.viewId2131362846)
            if (background != null) {
                // Without a background bitmap, a rounded drawable filled with bgColor is used and
                // the image is cleared, so only the color shows; with a bitmap, the drawable is
                // removed instead.
                if (results.get(config.backgroundImage) != null) {
                    background.setImageBitmap(results.get(config.backgroundImage))
                    background.setBackground(null)
                } else {
                    var pd: PaintDrawable? = PaintDrawable(config.bgColor)
                    pd!!.setCornerRadius(cornerRadius.toFloat())
                    background.setBackground(pd)
                    background.setImageBitmap(null)
                }
            }
            function()
        }
    }
}
