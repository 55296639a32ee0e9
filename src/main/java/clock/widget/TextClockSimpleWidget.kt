/*
 * Renders a text clock into RemoteViews. loadWidgetData parses the JSON config, takes an inflated
 * view from ViewCache and passes it to applyConfig. applyConfig sets the time, weekday and date
 * texts right away, then loads the background and border images asynchronously. Its listener runs
 * only after those images are applied. The listener turns the view into a bitmap, puts it into a
 * RemoteViews image and hands the result to onComplete.
 */
package clock.widget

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
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyTextClockConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.CalendarUtil

class TextClockSimpleWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /*********预加载资源**********/
    private val outerWidth = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    /**
     * This reads the same dimension that ClockLabelWidget uses for height. The outer and inner
     * values are the two sizes used for the cached view, the images and the bitmap.
     */
    private val innerWidth = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    private val radius = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165356)

    /**
     * A value of exactly 24 selects the "HH:mm" pattern. Any other value, such as 12, selects
     * "hh:mm".
     */
    private fun formatTime(value: Int): String {
        return if (24 == value) {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH:mm")
        } else {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh:mm")
        }
    }

    fun getOuterWidth(): Int {
        return outerWidth
    }

    fun getInnerWidth(): Int {
        return innerWidth
    }

    fun getRadius(): Int = radius


    /**
     * onComplete is reached only through applyConfig's listener. A config that parses to null
     * therefore never produces a callback.
     */
    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java)
        // The cache key combines the layout with outerWidth then innerWidth. This is the same
        // order viewToBitmap receives below.
        val view = ViewCache.getView(context, InflaterKey(R.layout.layoutId2131558474, outerWidth, innerWidth))
        applyConfig(config, view) {
            val globalRemoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)
            val bitmap = BitmapUtils.viewToBitmap(getOuterWidth(), getInnerWidth(), view, tag)
            if (bitmap != null) {
                globalRemoteViews.setImageViewBitmap(R.id.viewId2131362914, bitmap)
            }
            // This passes 3000 in the Long slot. TextClockWidget fills the same slot with one
            // second converted to milliseconds.
            onComplete.invoke(R.id.viewId2131363997, 3000, globalRemoteViews)
        }
    }


    /**
     * A null config skips every step, including the listener, so nothing downstream runs.
     */
    fun applyConfig(config: BlueskyTextClockConfig?, view: View, listener: () -> Unit) {
        var time = CalendarUtil.nowTime()
        if (config != null) {
            val fontColor = config.fontColor
            var fontTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
            var defaultTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyDefaultPath)

            val timeWidget = view.findViewById<TextView>(R.id.viewId2131363878)
            if (timeWidget != null) {
                timeWidget.text = formatTime(config.dayOfHours)
                timeWidget.typeface = fontTypeface
                timeWidget.setTextColor(fontColor)
            }

            val timeWeek = view.findViewById<TextView>(R.id.viewId2131363915)
            if (timeWeek != null) {
                timeWeek.text = time.weekdayName
                timeWeek.typeface = defaultTypeface
                timeWeek.setTextColor(fontColor)
            }

            val timeDate = view.findViewById<TextView>(R.id.viewId2131363756)
            if (timeDate != null) {
                // The day is zero-padded, so day 5 is shown as "05" after the month name.
                timeDate.text = "${time.monthName} ${"%02d".format(time.monthDay)}"
                timeDate.typeface = fontTypeface
                timeDate.setTextColor(fontColor)
            }

            // Only the background entry carries the corner radius. The callback looks up bitmaps
            // in the result by these same path strings.
            val wrapper = listOf(
                    ImageInfo(config.backgroundImage, outerWidth, innerWidth, radius),
                    ImageInfo(config.borderImage, outerWidth, innerWidth)
            )

            ImageLoader.loadImagesAsync(context, wrapper) {
                val background = view.findViewById<ImageView>(R.id.viewId2131362846)
                if (background != null) {
                    // An empty background path switches to a rounded PaintDrawable in bgColor.
                    // Clearing the image bitmap here stops an earlier image from covering the
                    // drawable.
                    if (!TextUtils.isEmpty(config.backgroundImage)) {
                        background.setImageBitmap(it[config.backgroundImage])
                        background.background = null
                    } else {
                        val drawable = PaintDrawable(config.bgColor)
                        drawable.setCornerRadius(getRadius().toFloat())
                        background.setImageBitmap(null)
                        background.background = drawable
                    }
                }
                val border = view.findViewById<ImageView>(R.id.iv_frame)
                if (border != null) {
                    // The border is looked up by config.borderImage whether or not that path is
                    // empty.
                    border.setImageBitmap(it[config.borderImage])
                }
                listener.invoke()
            }

        }
    }
}
