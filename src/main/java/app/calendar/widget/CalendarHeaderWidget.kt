/*
 * Renders a one-day calendar header into a bitmap for an app widget, showing the month name,
 * weekday and day number. loadWidgetData inflates an offscreen layout and parses the JSON config.
 * applyConfig sets the colour and typeface and loads the background and border images
 * asynchronously. Its callback binds the images and text before the view is captured into a
 * RemoteViews. The date shown comes from fields read once when the instance is built.
 */
package app.calendar.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.TypefaceLoader
import dranotia.BitmapUtils
import dranotia.LocaleStrings
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyCalendarConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.Calendar

open class CalendarHeaderWidget(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    /**
     * Both getters re-read the dimension on each access. The same size is used for the image
     * requests and the captured bitmap.
     */
    private val imageWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.pk4j)

    private val imageHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.m3ex2)

    open val monthNames = LocaleStrings.monthNames
    open val weekdayNames = LocaleStrings.weekdayShortNames

    private var fontColor = 0xFFFFFF
    private var typeface = Typeface.DEFAULT

    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    companion object {}

    /**
     * Read once at construction, so an instance kept past midnight still shows the earlier date.
     */
    private val calendar = Calendar.getInstance()
    private var month = calendar.get(Calendar.MONTH)
    private val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    private val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)
        val layoutView = LayoutInflater.from(context).inflate(R.layout.o367zarevZf, null)

        applyConfig(config, layoutView) {
            val views =
                RemoteViews(context.packageName, R.layout.r9an0ulcji8)
            val captured =
                BitmapUtils.viewToBitmap(imageWidth, imageHeight, layoutView, tag)
            // If capture returns null, the RemoteViews is still passed on, just without an image.
            captured?.let {
                views.setImageViewBitmap(R.id.uzeki, it)
            }
            onComplete(R.id.rgt05cmx2f39, 60000L, views)
        }
    }

    private fun applyConfig(
        config: BlueskyCalendarConfig?,
        layoutView: View,
        onComplete: () -> Unit
    ) {
        // A null config skips loading and never invokes onComplete.
        config?.let {
            this.fontColor = it.getFontColor()
            this.typeface = TypefaceLoader.loadTypeface(context, it.fontFamilyPath)
            val imageList = listOf(
                ImageInfo(it.backgroundImage, imageWidth, imageHeight, cornerRadius),
                ImageInfo(it.borderImage, imageWidth, imageHeight)
            )
            ImageLoader.loadImagesAsync(context, imageList) { images ->
                applyBackground(layoutView, it, images)
                bindBorder(layoutView, images, it)
                bindHeader(layoutView)
                onComplete.invoke()
            }
        }
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one maps Tuesday (3) to
     * index 2 of weekdayNames. Only the day number takes the config typeface.
     */
    private fun bindHeader(layoutView: View) {
        layoutView.findViewById<TextView>(R.id.n2)?.apply {
            text = monthNames[month]
            setTextColor(fontColor)
        }

        layoutView.findViewById<TextView>(R.id.nh0l8dwmZua1)?.apply {
            text = weekdayNames[dayOfWeek - 1]
            setTextColor(fontColor)
        }

        layoutView.findViewById<TextView>(R.id.z8y5rlt7)?.apply {
            text = dayOfMonth.toString()
            typeface = this@CalendarHeaderWidget.typeface
            setTextColor(fontColor)
        }
    }

    private fun applyBackground(
        layoutView: View,
        it: BlueskyCalendarConfig,
        images: Map<String, Bitmap?>
    ) {
        // An empty background path falls back to a rounded PaintDrawable in the config colour and
        // clears the bitmap. Otherwise the bitmap is shown and the background is removed so the
        // two don't stack.
        layoutView.findViewById<ImageView>(R.id.u0xwv7sma2)?.let { imageView ->
            if (!TextUtils.isEmpty(it.backgroundImage)) {
                imageView.setImageBitmap(images[it.backgroundImage])
                imageView.background = null
            } else {
                val bg = PaintDrawable(it.getBgColor())
                bg.setCornerRadius(cornerRadius.toFloat())
                imageView.background = bg
                imageView.setImageBitmap(null)
            }
        }
    }

    private fun bindBorder(
        layoutView: View,
        images: Map<String, Bitmap?>,
        it: BlueskyCalendarConfig
    ) {
        layoutView.findViewById<ImageView>(R.id.wxq23gap)
            ?.setImageBitmap(images[it.borderImage])
    }
}
