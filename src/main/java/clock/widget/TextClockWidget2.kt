/*
 * Builds a stacked-hours clock widget with the same pipeline as SimpleClockWidget, but its size
 * and layout are fixed in fields and its values are held locally instead of in public properties.
 * bindConfig starts the async image load. Its callback sets the background or a rounded colour
 * fill, the frame, and the hour, weekday and month-day texts, then signals loadWidgetData to
 * render the view to a bitmap and pass on the RemoteViews.
 */
package clock.widget

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyTextClockConfig
import com.tool.commonlib.utils.GsonUtils
import app.factory.WidgetRenderer
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import java.util.concurrent.TimeUnit

class TextClockWidget2(context: Context, tag: String) : WidgetRenderer(context,tag) {

    /**
     * Used both as the cache key and as the bitmap size, so the inflated view and the rendered
     * image always match.
     */
    private val height = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    private val width = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)

    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)


    override fun loadWidgetData(jsonString: String, onComplete: (parentId: Int, dateMillis: Long, remoteViews: RemoteViews) -> Unit) {

        val config = GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java)

        val view = ViewCache.getView(context, InflaterKey(R.layout.layoutId2131558557,width,height))

        val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)

        // As in SimpleClockWidget, a null config means this callback never runs.
        bindConfig(config,view){
            BitmapUtils.viewToBitmap(width,height,view, tag)?.let { bitmap->
                remoteViews.setImageViewBitmap(R.id.viewId2131362914,bitmap)
            }

            // The refresh interval passed here is 3000 ms, since no seconds are shown.
            onComplete.invoke(R.id.viewId2131363997, TimeUnit.SECONDS.toMillis(3),remoteViews)
        }

    }

    fun bindConfig(config: BlueskyTextClockConfig?,  view: View, onComplete:()->Unit) {

        config?.run {
            val fontColor = fontColor
            val fontTypeface = TypefaceLoader.loadTypeface(context,fontFamilyPath)
            val fontDefaultTypeface = TypefaceLoader.loadTypeface(context,fontFamilyDefaultPath)

            val imageInfoList = listOf(
                ImageInfo(backgroundImage, width, height, cornerRadius),
                ImageInfo(borderImage, width, height,)
            )
            ImageLoader.loadImagesAsync(context, imageInfoList) { bitmaps ->

                view.findViewById<ImageView>(R.id.viewId2131362846)?.let {
                    // A non-empty path shows the loaded bitmap and clears the background.
                    // Otherwise the image is cleared and a PaintDrawable of bgColor, rounded by
                    // cornerRadius, is used, so the old fill or old image never stays behind.
                    if (!TextUtils.isEmpty(backgroundImage)) {
                        it.setImageBitmap(bitmaps[backgroundImage])
                        it.background = null
                    } else {
                        val drawable = PaintDrawable(bgColor)
                        drawable.setCornerRadius(cornerRadius.toFloat())
                        it.setImageBitmap(null)
                        it.background = drawable
                    }

                    view.findViewById<ImageView?>(R.id.iv_frame)?.let { box ->
                        box.setImageBitmap(bitmaps[borderImage])
                    }


                }

                // One snapshot is used for all three labels so that they agree with each other.
                // The hour text is formatted separately from nowMillis.
                val nowTime = CalendarUtil.nowTime()


                view.findViewById<TextView>(R.id.viewId2131363878)?.apply {

                    // Hours and minutes are split across two lines. At 21:05 in 12-hour mode this
                    // gives "09\n05".
                    text = "${formatTimePattern(dayOfHours)}\n${String.format("%02d", nowTime.minute)}"
                    typeface = fontTypeface
                    setTextColor(fontColor)
                }


                view.findViewById<TextView>(R.id.viewId2131363915)?.apply {

                    text = nowTime.weekdayName

                    typeface = fontDefaultTypeface
                    setTextColor(fontColor)

                }
                view.findViewById<TextView>(R.id.viewId2131363756)?.apply {

                    // The day is zero-padded, so the 7th shows as "07" after the month name.
                    text = "${nowTime.monthName} ${String.format("%02d", nowTime.monthDay)}"

                    typeface = fontTypeface
                    setTextColor(fontColor)
                }


                onComplete()
            }

        }

    }

    /**
     * Returns only the hour field. For 21:00, 24 gives "21" and any other value gives "09".
     */
    private fun formatTimePattern(hourOfDay: Int): String {
        return if(hourOfDay == 24)
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH")
        else
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh")
    }

}
