/*
 * Renders a text clock that shows seconds into RemoteViews. loadWidgetData parses the JSON config,
 * gets a cached view and prepares the RemoteViews, then calls applyConfig. applyConfig loads the
 * background and border images first. Only inside that callback does it read the clock and fill
 * the time, weekday and date texts, then invoke the listener. The listener draws the view to a
 * bitmap and calls onComplete. Subclasses can replace the layout, date text and the sizes returned
 * by the getters.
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
import java.util.concurrent.TimeUnit

open class TextClockWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /*********预加载资源**********/
    private val outerWidth = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    /**
     * These fields are fixed at construction. The open getters below re-read resources, so a
     * subclass override changes the getter values but not these fields.
     */
    private val innerWidth = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)
    /**
     * getDimensionPixelSize rounds to whole pixels, while the width fields use
     * getDimensionPixelOffset, which truncates.
     */
    private val radius = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    open fun getOuterWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    open fun getInnerWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    open fun getLayoutId(): Int {
        return R.layout.layoutId2131558554
    }

    /**
     * The result holds only the hour, using 24-hour "HH" when value is 24 and "hh" otherwise.
     * Minutes and seconds are appended in applyConfig.
     */
    private fun format(value: Int): String {
        return if (24 == value) {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH")
        } else {
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh")
        }
    }

    /**
     * For example, day 5 gives "<monthName> 05 <year>". Subclasses may override this text.
     */
    open fun getDateText(): String {
        val timeInfo = CalendarUtil.nowTime()
        return "${timeInfo.monthName} ${"%02d".format(timeInfo.monthDay)} ${timeInfo.year}"
    }

    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java)
        // The cache key uses the fixed fields in the order inner, outer. Bitmap rendering and
        // image sizing use the overridable getters instead.
        val view = ViewCache.getView(context, InflaterKey(getLayoutId(), innerWidth, outerWidth))
        val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)

        applyConfig(config, view) {
            val bitmap = BitmapUtils.viewToBitmap(getInnerWidth(), getOuterWidth(), view, tag)
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.viewId2131362914, bitmap)
            }
            // One second in milliseconds is passed here, matching the seconds shown in the time
            // text.
            onComplete.invoke(R.id.viewId2131363997, TimeUnit.SECONDS.toMillis(1), remoteViews)
        }
    }

    fun applyConfig(config: BlueskyTextClockConfig?, view: View, listener: () -> Unit) {
        if (config != null) {
            val fontColor = config.fontColor
            val fontTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
            val defaultTypeface = TypefaceLoader.loadTypeface(context, config.fontFamilyDefaultPath)
            val images = listOf(ImageInfo(config.backgroundImage, getInnerWidth(), getOuterWidth(), radius), ImageInfo(config.borderImage, getInnerWidth(), getOuterWidth()))

            // All text is set inside this callback, so the time shown is read only after the
            // images have loaded.
            ImageLoader.loadImagesAsync(context, images) {
                val backgroundView = view.findViewById<ImageView>(R.id.viewId2131362846)
                if (backgroundView != null) {
                    if (!TextUtils.isEmpty(config.backgroundImage)) {
                        backgroundView.setImageBitmap(it[config.backgroundImage])
                        backgroundView.background = null
                    } else {
                        val drawable = PaintDrawable(config.bgColor)
                        drawable.setCornerRadius(radius.toFloat())
                        backgroundView.setImageBitmap(null)
                        backgroundView.background = drawable
                    }

                    // The border is updated only when the background view exists, because this
                    // lookup is nested inside that check.
                    val borderView = view.findViewById<ImageView>(R.id.iv_frame)
                    if (borderView != null) {
                        borderView.setImageBitmap(it[config.borderImage])
                    }
                }

                val date = CalendarUtil.nowTime()
                val timeText = view.findViewById<TextView>(R.id.viewId2131363878)
                if (timeText != null) {
                    // With dayOfHours 24 at 14:07:09, the text is "14:07:09".
                    timeText.text = "${format(config.dayOfHours)}:${"%02d:%02d".format(date.minute, date.second)}"
                    timeText.typeface = fontTypeface
                    timeText.setTextColor(fontColor)
                }

                val weekText = view.findViewById<TextView>(R.id.viewId2131363915)
                if (weekText != null) {
                    weekText.text = date.weekdayShortName.uppercase()
                    weekText.typeface = defaultTypeface
                    weekText.setTextColor(fontColor)
                }

                val dateText = view.findViewById<TextView>(R.id.viewId2131363756)
                if (dateText != null) {
                    dateText.text = getDateText()
                    // The date uses defaultTypeface here, whereas TextClockSimpleWidget uses
                    // fontTypeface for its date.
                    dateText.typeface = defaultTypeface
                    dateText.setTextColor(fontColor)
                }
                listener.invoke()
            }
        }
    }
}
