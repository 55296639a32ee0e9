/*
 * Renders a memorial-day widget off-screen and hands it back as a bitmap inside RemoteViews.
 * loadWidgetData parses the JSON config, takes a content view from ViewCache, binds its texts,
 * then loads the border, background and template images asynchronously. The snapshot and
 * onComplete happen only in the image-load callback, after every ImageView is set. The open size
 * and layout getters are used for the cache key, the image decode sizes and the snapshot, so all
 * three stay in agreement when a subclass overrides them.
 */
package memorialday.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.PaintDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.BitmapUtils as RoundCornerUtils
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import com.tool.commonlib.utils.GsonUtils
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import app.factory.WidgetRenderer
import java.text.SimpleDateFormat
import java.util.Locale

open class MemorialDayWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Read once at construction. The same radius rounds both a loaded background bitmap and the
     * color fallback drawable, so the two kinds of background get matching corners.
     */
    private val cornerRadius: Int = context.getResources().getDimensionPixelSize(R.dimen.widget_corner_radius)

    open fun getWidgetHeight(): Int = context.getResources().getDimensionPixelOffset(R.dimen.widget_height)

    open fun getWidgetWidth(): Int = context.getResources().getDimensionPixelOffset(R.dimen.widget_width)

    open fun getContentLayoutId(): Int = R.layout.memorial_day_content

    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        // The cast allows null. A null config makes bindContent return at once, so neither the
        // snapshot nor onComplete runs.
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyMemorialDayConfig::class.java) as BlueskyMemorialDayConfig?
        val contentView = ViewCache.getView(context, InflaterKey(getContentLayoutId(), getWidgetWidth(), getWidgetHeight()))
        bindContent(config, contentView) {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_image_container)
            // The snapshot uses the same width and height as the cache key. If it yields null, the
            // container is still delivered, just without a bitmap on iv_widget.
            val gradientBitmap = BitmapUtils.viewToBitmap(getWidgetWidth(), getWidgetHeight(), contentView, tag)
            if (gradientBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iv_widget, gradientBitmap)
            }
            onComplete(R.id.widget_root, 1000L, remoteViews)
        }
    }

    fun bindContent(config: BlueskyMemorialDayConfig?, container: View, callback: () -> Unit) {
        // This early return also skips the callback, so callers get no completion signal for a
        // null config.
        if (config == null) return
        bindTexts(config, container)
        // The images are looked up by these same path strings in the result map. The template
        // entry is a fixed path that is always requested.
        val infos = listOf(
            ImageInfo(config.borderImage, getWidgetWidth(), getWidgetHeight()),
            ImageInfo(config.backgroundImage, getWidgetWidth(), getWidgetHeight()),
            ImageInfo("template6/xslc_lbg1.png", getWidgetWidth(), getWidgetHeight())
        )
        ImageLoader.loadImagesAsync(context, infos) { imageBitmaps: Map<String, Bitmap?> ->
            var imageView = container.findViewById<ImageView>(R.id.iv_template_bg)
            if (imageView != null) {
                imageView.setImageBitmap(imageBitmaps["template6/xslc_lbg1.png"])
            }
            imageView = container.findViewById(R.id.iv_border)
            if (imageView != null) {
                // The border is shown only when its path is non-empty and present in the map.
                // Otherwise it is cleared explicitly rather than left as it was.
                if (config.borderImage.length > 0 && imageBitmaps.containsKey(config.borderImage)) {
                    imageView.setImageBitmap(imageBitmaps[config.borderImage])
                } else {
                    imageView.setImageBitmap(null)
                }
            }
            imageView = container.findViewById(R.id.iv_background)
            if (imageView != null) {
                // With a background path, the loaded bitmap is rounded and any drawable background
                // is removed. If the load gave null, the view ends up empty. Without a path, a
                // PaintDrawable in the config's background color takes the bitmap's place.
                if (config.backgroundImage.length > 0) {
                    val bg = imageBitmaps[config.backgroundImage]
                    val displayBitmap = if (bg != null) RoundCornerUtils.roundBitmapCorners(bg, cornerRadius.toFloat()) else null
                    imageView.setImageBitmap(displayBitmap)
                    imageView.setBackground(null)
                } else {
                    imageView.setImageBitmap(null)
                    val drawable = PaintDrawable(config.getBgColor())
                    drawable.setCornerRadius(cornerRadius.toFloat())
                    imageView.setBackground(drawable)

                }
            }
            // This runs last, so the snapshot taken by loadWidgetData sees every image assignment
            // above.
            callback()
        }
    }

    fun bindTexts(config: BlueskyMemorialDayConfig, contentView: View) {
        // Runs synchronously before any image loads. The next target timestamp is formatted below
        // as yyyy/MM/dd with the China locale.
        val nextDayTimestip = config.getNextTargetTimestamp()
        val color = config.fontColor
        val typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        //标题
        var textView = contentView.findViewById<TextView>(R.id.tv_title)
        // The title gets only its text, with neither the typeface nor the color applied.
        textView?.setText(config.titleDesc)

        textView = contentView.findViewById(R.id.tv_date_in_six)
        if (textView != null) {
            textView.setText(config.getDateInSix())
            textView.setTypeface(typeface)
            textView.setTextColor(color)
        }

        textView = contentView.findViewById(R.id.tv_subtitle)
        // The subtitle's text is left untouched; only the typeface is applied.
        if (textView != null) {
            textView.setTypeface(typeface)
        }

        //下一个目标日期
        textView = contentView.findViewById<TextView>(R.id.tv_next_date)
        if (textView != null) {
            textView.setText(SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(nextDayTimestip))
            textView.setTypeface(typeface)
        }

        //Days
        textView = contentView.findViewById(R.id.tv_days)
        // Here tv_days shows the raw fix value, with no extra wording around it.
        if (textView != null) {
            textView.setText(config.fix)
        }
    }

    companion object
}
