/*
 * Renders a memorial-day countdown widget by parsing a JSON config, filling a cached inflated
 * layout with text, loading up to three images asynchronously, and then snapshotting the view into
 * a bitmap inside a RemoteViews. loadWidgetData drives the flow. bindAndLoadImages binds the text
 * and starts the image load. BackgroundCallback applies the loaded bitmaps and then runs the
 * continuation that builds the RemoteViews. The width and height getters feed the inflation key,
 * the image sizes and the snapshot alike, so a subclass overriding them changes all three
 * together.
 */
package memorialday.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import android.graphics.Bitmap
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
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

open class MemorialDayWidget3(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Pixel radius shared by both background images and by the plain-color fallback drawable, so
     * the rounded corners match.
     */
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    open fun getLayoutId() = R.layout.r96vb5

    open fun getWidgetWidth() = context.resources.getDimensionPixelOffset(R.dimen.pk4j)

    open fun getWidgetHeight() = context.resources.getDimensionPixelOffset(R.dimen.m3ex2)

    override fun loadWidgetData(
        jsonString: String, onComplete: (layoutId: Int, loopTime: Long, views: RemoteViews) -> Unit
    ) {
        // If this yields null, bindAndLoadImages returns early and onComplete is never called.
        val config = GsonUtils.fromJson(jsonString, BlueskyMemorialDayConfig::class.java)
        // The key combines the layout id with the size, so a subclass overriding any of the three
        // getters gets its own view.
        val view = ViewCache.getView(
            context, InflaterKey(getLayoutId(), getWidgetWidth(), getWidgetHeight())
        )
        // The lambda runs only after the image callback has set every ImageView, so the snapshot
        // below includes the loaded images.
        bindAndLoadImages(config, view) {
            val remoteViews = RemoteViews(context.packageName, R.layout.r9an0ulcji8)
            // When no bitmap is produced, the RemoteViews is still delivered, just without the
            // image set.
            val bitmap = BitmapUtils.viewToBitmap(getWidgetWidth(), getWidgetHeight(), view, tag)
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.uzeki, bitmap)
            }
            // The loop time is 60 * 1000 = 60,000 ms, one minute.
            onComplete(R.id.rgt05cmx2f39, 60 * 1000, remoteViews)
        }
    }

    /**
     * Only the day is zero-padded: month 3, monthDay 7 and year 24 give "3.07.24".
     */
    open fun formatDate(timeMillis: Long): String {
        val timeHolder = CalendarUtil.toTimeHolder(timeMillis)
        return timeHolder.month.toString() + "." + String.format("%02d", timeHolder.monthDay) + "." + timeHolder.year
    }

    /**
     * Days are shown unpadded, while months and years are padded to two digits; for example, 123
     * days and 5 months show "123" and "05". Views missing from a layout are skipped through the
     * nullable lookups, and the last three views get the color but keep their own typeface.
     */
    open fun bindConfig(config: BlueskyMemorialDayConfig, layout: View) {
        val timeHolder = config.getDatePoor()
        val target = config.getNextTargetTimestamp()
        val color = config.fontColor
        val typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        layout.findViewById<TextView?>(R.id.fj79wcdle)?.apply {
            text = timeHolder.days().toString()
            this.typeface = typeface
            setTextColor(color)
        }
        layout.findViewById<TextView?>(R.id.wtgpy1Z6vmjc)?.apply {
            text = String.format("%02d", timeHolder.months())
            this.typeface = typeface
            setTextColor(color)
        }
        layout.findViewById<TextView?>(R.id.e3u)?.apply {
            text = String.format("%02d", timeHolder.years())
            this.typeface = typeface
            setTextColor(color)
        }
        layout.findViewById<TextView?>(R.id.j6e9v0wkd5r)?.apply {
            this.typeface = typeface
            setTextColor(color)
        }

        layout.findViewById<TextView?>(R.id.s62)?.apply {
            text = formatDate(target)
            setTextColor(color)
        }
        layout.findViewById<TextView?>(R.id.lo7juqw)?.apply {
            text = config.titleDes
            setTextColor(color)
        }
        layout.findViewById<TextView?>(R.id.Z8vcmexb4)?.apply {
            text = config.fix
            setTextColor(color)
        }
    }

    fun bindAndLoadImages(
        config: BlueskyMemorialDayConfig?, view: View, function: () -> Unit
    ) {
        // With a null config nothing is bound or loaded, and the continuation never runs.
        if (config == null) return
        bindConfig(config, view)
        // Loaded bitmaps come back keyed by these image strings; only the two backgrounds are
        // rounded, and the border keeps square corners.
        val images = listOf(
            ImageInfo(config.backgroundImage, getWidgetWidth(), getWidgetHeight(), radius = cornerRadius),
            ImageInfo(config.backgroundImage2, getWidgetWidth(), getWidgetHeight(), radius = cornerRadius),
            ImageInfo(config.borderImage, getWidgetWidth(), getWidgetHeight()),
        )
        ImageLoader.loadImagesAsync(
            context, images, BackgroundCallback(view, function, config, config, this)
        )
    }

    class BackgroundCallback(
        private val view: View,
        private val function: () -> Unit,
        private val config: BlueskyMemorialDayConfig,
        private val config1: BlueskyMemorialDayConfig,
        private val outer: MemorialDayWidget3
    ) : (Map<String, Bitmap?>) -> Unit {
        override fun invoke(data: Map<String, Bitmap?>) {
            applyImages(data)
        }

        fun applyImages(data: Map<String, Bitmap?>) {
            view.findViewById<ImageView?>(R.id.jzf3x72w1)?.apply {
                // Clearing the background lets only the bitmap show; a missing entry in data, such
                // as a failed load, leaves the view with a null bitmap.
                if (!TextUtils.isEmpty(config.backgroundImage2)) {
                    setImageBitmap(data[config1.backgroundImage2])
                    background = null
                } else {
                    setImageBitmap(null)
                }
            }
            view.findViewById<ImageView?>(R.id.u0xwv7sma2)?.apply {
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    setImageBitmap(data[config1.backgroundImage])
                    background = null
                } else {
                    // No background image: fall back to a rounded plain color
                    val drawable = PaintDrawable(config.getBgColor())
                    // Uses the same radius as the image requests so the fallback color matches a
                    // rounded image's shape.
                    drawable.setCornerRadius(outer.cornerRadius.toFloat())
                    setImageBitmap(null)
                    background = drawable
                }
            }
            view.findViewById<ImageView?>(R.id.wxq23gap)?.apply {
                if (!TextUtils.isEmpty(config1.borderImage)) {
                    setImageBitmap(data[config1.borderImage])
                } else {
                    setImageBitmap(null)
                }
            }
            // Called last, after all three image views are updated, so the caller's snapshot sees
            // the final state.
            function.invoke()
        }
    }
}
