/*
 * Renders a memorial-day widget preview offscreen. The JSON config is parsed, a cached view is
 * filled with text, and the background and border images are loaded asynchronously. The finished
 * view is then drawn to a bitmap that is placed in a preview RemoteViews. Subclasses change the
 * result through the open hooks for layout, size, text binding and title format. The completion
 * callback runs only after the image load finishes, so all binding must happen before the view is
 * drawn.
 */
package memorialday.widget

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import dranotia.BitmapUtils
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import com.tool.commonlib.utils.GsonUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

open class MemorialDayPreviewWidget(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    /**
     * Each view is looked up by id and skipped when absent, so a layout may leave out any of the
     * five fields. All five share the config font colour.
     */
    open fun bindTextViews(
        config: BlueskyMemorialDayConfig,
        layout: View
    ) {
        val core = config.fontColor
        val ttf = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        val tvDate = layout.findViewById<View>(R.id.widget_memorial_day_date) as TextView?
        if (tvDate != null) {
            tvDate.text = config.getDateInSix()
            // Only the date gets the loaded typeface. The other labels keep the layout's font.
            tvDate.typeface = ttf
            tvDate.setTextColor(core)
        }

        val tvUnit = layout.findViewById<View>(R.id.widget_memorial_day_unit) as TextView?
        if (tvUnit != null) {
            tvUnit.text = config.dayUnitFix
            tvUnit.setTextColor(core)
        }

        val tvTitle = layout.findViewById<View>(R.id.widget_memorial_day_title) as TextView?
        if (tvTitle != null) {
            tvTitle.text = formatTitle(config)
            tvTitle.setTextColor(core)
        }

        val tvFix = layout.findViewById<View>(R.id.widget_memorial_day_fix) as TextView?
        if (tvFix != null) {
            tvFix.text = config.fix
            tvFix.setTextColor(core)
        }

        val tvTime = layout.findViewById<View>(R.id.widget_memorial_day_time) as TextView?
        if (tvTime != null) {
            // Shows the current device date as year, month and day separated by slashes, not a
            // date taken from the config.
            tvTime.text = SimpleDateFormat("yyyy/MM/dd").format(Date())
            tvTime.setTextColor(core)
        }
    }

    open fun widgetWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_start_stop_padding)
    }

    open fun widgetHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_margin_horizontal)
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        val data = GsonUtils.fromJsonClass(jsonString, BlueskyMemorialDayConfig::class.java)
        // Height is passed before width here and in every ImageInfo and bitmap call. Keep that
        // order when editing.
        val view = ViewCache.getView(context, InflaterKey(layoutId(), widgetHeight(), widgetWidth()))
        
        bindAndLoadImages(data, view) {
            val rv = RemoteViews(
                context.packageName,
                R.layout.layout_widget_preview
            )
            val bmp =
                BitmapUtils.viewToBitmap(widgetHeight(), widgetWidth(), view, tag)
            // When the bitmap is null, the RemoteViews is still sent, just without an image.
            if (bmp != null) {
                rv.setImageViewBitmap(R.id.widget_img, bmp)
            }
            // Passes the fixed widgetId view id, 1000 ms (one second converted by TimeUnit) and
            // the built views.
            onComplete(
                R.id.widgetId,
                TimeUnit.SECONDS.toMillis(1), rv
            )
        }
    }

    open fun layoutId(): Int {
        return R.layout.layout_memorialday_widget_preview
    }

    /**
     * Set during construction from the constructor's context. It is used for both the background
     * ImageInfo request and the fallback drawable.
     */
    private val cornerRadius: Int =
        context.resources.getDimensionPixelSize(R.dimen.widget_corner_radius)

    private fun bindAndLoadImages(
        config: BlueskyMemorialDayConfig?,
        widgetLayout: View,
        onComplete: () -> Unit
    ) {
        // When the JSON yields null, nothing is bound and onComplete is never invoked, so
        // loadWidgetData delivers no RemoteViews.
        if (config != null) {
            bindTextViews(config, widgetLayout)
            val bgEntity =
                ImageInfo(config.backgroundImage, widgetHeight(), widgetWidth(), cornerRadius)
            val borderEntity =
                ImageInfo(
                    config.borderImage,
                    widgetHeight(),
                    widgetWidth()
                )
            ImageLoader.loadImagesAsync(
                context,
                listOf(bgEntity, borderEntity)
            ) { data ->
                val ivBackground =
                    widgetLayout.findViewById<View>(R.id.widget_background) as ImageView?
                if (ivBackground != null) {
                    // Bitmaps are looked up by the same URL string that was requested.
                    if (!TextUtils.isEmpty(config.backgroundImage)) {
                        ivBackground.setImageBitmap(data[config.backgroundImage])
                        ivBackground.background = null
                    } else {
                        // With no background URL, a PaintDrawable in the config colour with the
                        // same corner radius is used as the background. Any bitmap set earlier on
                        // this view is cleared.
                        val d = PaintDrawable(config.getBgColor())
                        d.setCornerRadius(cornerRadius.toFloat())
                        ivBackground.setImageBitmap(null)
                        ivBackground.background = d
                    }
                }
                val ivBorder = widgetLayout.findViewById<View>(R.id.widget_border_img) as ImageView?
                if (ivBorder != null) {
                    // The border gets no corner radius, and its bitmap is cleared when its URL is
                    // empty.
                    if (!TextUtils.isEmpty(config.borderImage)) {
                        ivBorder.setImageBitmap(data[config.borderImage])
                    } else {
                        ivBorder.setImageBitmap(null)
                    }
                }
                onComplete()
            }
        }
    }

    open fun formatTitle(config: BlueskyMemorialDayConfig): String {
        // Lowercases only the fix part. For example, titleDes "Trip" and fix "Days Left" give
        // "Trip days left".
        val title = config.titleDes + " " + config.fix.lowercase()
        return title
    }
}
