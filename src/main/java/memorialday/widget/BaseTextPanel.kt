/*
 * Draws a memorial-day widget as one bitmap. loadWidgetData parses the JSON config and takes a
 * content view from ViewCache, keyed by layout and image size. loadBackgrounds then calls
 * bindDateViews to fill the text views and requests the background, second background and border
 * images. When the images are placed, the callback draws the view to a bitmap, puts it into a
 * RemoteViews and passes it to onComplete. Subclasses change the layout, size, title or date text
 * through the open methods; the cache key, the image requests and the bitmap all read the same two
 * size methods.
 */
package memorialday.widget

import android.content.Context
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
import app.image.TypefaceLoader
import app.image.ViewCache
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import com.tool.commonlib.utils.GsonUtils

open class BaseTextPanel constructor(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    /**
     * Pixel radius used for both background image requests and for the colour fallback drawable,
     * so image and plain backgrounds get the same corners.
     */
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    /**
     * This layout goes into the InflaterKey together with the image width and height, so an
     * override changes which cached view is used.
     */
    open fun getContentLayoutId(): Int {
        return R.layout.rhbwd
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        // loadBackgrounds accepts this result as nullable and returns early when it is null.
        val widgetData =
            GsonUtils.fromJsonClass(jsonString, BlueskyMemorialDayConfig::class.java)
        val view = ViewCache.getView(
            context,
            InflaterKey(getContentLayoutId(), getImageWidth(), getImageHeight())
        )
        // The bitmap is taken only inside this callback, after the texts are bound and the images
        // are placed.
        loadBackgrounds(widgetData, view) {
            val remoteViews = RemoteViews(context.packageName, R.layout.r9an0ulcji8)
            // When viewToBitmap returns null, the RemoteViews is still delivered, just without a
            // bitmap set.
            BitmapUtils.viewToBitmap(getImageWidth(), getImageHeight(), view, tag)
                ?.let { bitmap ->
                    remoteViews.setImageViewBitmap(R.id.uzeki, bitmap)
                }
            // Refresh once a minute
            onComplete(R.id.rgt05cmx2f39, 1000 * 60, remoteViews)
        }
    }

    open fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.pk4j)
    }

    open fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.m3ex2)
    }

    /**
     * Every lookup is null-checked, so a layout that lacks one of these ids skips that field. The
     * typeface is applied only to the count, month and day fields.
     */
    open fun bindDateViews(widgetData: BlueskyMemorialDayConfig, view: View) {
        val datePoor = widgetData.getDatePoor()
        val targetTimeStamp = widgetData.getNextTargetTimestamp()
        val color = widgetData.fontColor
        val typeface = TypefaceLoader.loadTypeface(context, widgetData.fontFamilyPath)

        val dayCountTextView = view.findViewById<TextView>(R.id.fj79wcdle)
        dayCountTextView?.let { textView ->
            textView.text = datePoor.dayCount.toString()
            textView.typeface = typeface
            textView.setTextColor(color)
        }

        val hTextView = view.findViewById<TextView>(R.id.j6e9v0wkd5r)
        hTextView?.setTextColor(color)

        val dayTextView = view.findViewById<TextView>(R.id.u8bp497cxe)
        dayTextView?.setTextColor(color)

        val colonTextView = view.findViewById<TextView>(R.id.larZq2zob6m)
        colonTextView?.setTextColor(color)

        val monthTextView = view.findViewById<TextView>(R.id.wtgpy1Z6vmjc)
        monthTextView?.let { textView ->
            textView.text = "%02d".format(datePoor.month)
            textView.typeface = typeface
            textView.setTextColor(color)
        }

        val dayDateTextView = view.findViewById<TextView>(R.id.e3u)
        dayDateTextView?.let { textView ->
            textView.text = "%02d".format(datePoor.day)
            textView.typeface = typeface
            textView.setTextColor(color)
        }

        val monthDateTextView = view.findViewById<TextView>(R.id.s62)
        monthDateTextView?.let { textView ->
            textView.text = targetTimeStamp.formatDate()
            textView.setTextColor(color)
        }

        val titleTextView = view.findViewById<TextView>(R.id.lo7juqw)
        titleTextView?.let { textView ->
            textView.text = titleOf(widgetData)
            textView.setTextColor(color)
        }

        // These two fields are emptied but still coloured.
        view.findViewById<TextView>(R.id.jbza0q)?.let { textView ->
            textView.text = null
            textView.setTextColor(color)
        }
        view.findViewById<TextView>(R.id.Z8vcmexb4)?.let { textView ->
            textView.text = null
            textView.setTextColor(color)
        }
    }

    /**
     * Builds monthName.DD.year, with the day padded so that day 7 prints as "07". It is an open
     * member extension, so subclasses can change the format.
     */
    open fun Long.formatDate(): String {
        val millis = this
        val date = CalendarUtil.toTimeHolder(millis)
        return "${date.monthName}.${"%02d".format(date.monthDay)}.${date.year}"
    }

    open fun titleOf(config: BlueskyMemorialDayConfig): String {
        return config.titleDes
    }

    fun loadBackgrounds(
        widgetData: BlueskyMemorialDayConfig?,
        view: View,
        function: () -> Unit
    ) {
        // With a null config nothing is bound and function is never invoked, so onComplete in
        // loadWidgetData is not reached.
        widgetData ?: return
        bindDateViews(widgetData, view)

        // All three requests use the widget size; only the two backgrounds pass the corner radius.
        val imageInfos = listOf(
            ImageInfo(widgetData.backgroundImage, getImageWidth(), getImageHeight(), cornerRadius),
            ImageInfo(widgetData.backgroundImage2, getImageWidth(), getImageHeight(), cornerRadius),
            ImageInfo(widgetData.borderImage, getImageWidth(), getImageHeight())
        )
        // Each result is looked up by the same path string that was given in its ImageInfo.
        ImageLoader.loadImagesAsync(context, imageInfos) { loadedImages ->
            val image2ImageView = view.findViewById<ImageView>(R.id.jzf3x72w1)
            image2ImageView?.let { imageView ->
                if (!TextUtils.isEmpty(widgetData.backgroundImage2)) {
                    imageView.setImageBitmap(loadedImages[widgetData.backgroundImage2])
                    imageView.background = null
                } else {
                    imageView.setImageBitmap(null)
                }
            }

            val imageView = view.findViewById<ImageView>(R.id.u0xwv7sma2)
            imageView?.let { view ->
                if (!TextUtils.isEmpty(widgetData.backgroundImage)) {
                    view.setImageBitmap(loadedImages[widgetData.backgroundImage])
                    view.background = null
                } else {
                    // With no background image, a rounded PaintDrawable in the config colour
                    // replaces it, so the panel still has a filled background.
                    val drawableBg = PaintDrawable(widgetData.getBgColor()).apply {
                        setCornerRadius(cornerRadius.toFloat())
                    }
                    view.setImageBitmap(null)
                    view.background = drawableBg
                }
            }

            val borderImage = view.findViewById<ImageView>(R.id.wxq23gap)
            borderImage?.let { imageView ->
                if (!TextUtils.isEmpty(widgetData.borderImage)) {
                    imageView.setImageBitmap(loadedImages[widgetData.borderImage])
                } else {
                    imageView.setImageBitmap(null)
                }
            }

            // Called last, so the caller's bitmap snapshot sees the fully populated view.
            function.invoke()
        }
    }

}
