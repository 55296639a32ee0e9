/*
 * Renders a text clock with a day label into one bitmap for a RemoteViews image, refreshing every
 * 3 seconds. loadWidgetData parses the JSON config, takes a view sized by getWidth and getHeight
 * from ViewCache, and hands it to applyConfig. applyConfig loads the background and border images
 * asynchronously and sets both images and all five text views inside the load callback. The
 * capture callback then runs. Subclasses can change the layout, size, weekday text and month text
 * through the open members.
 */
package clock.widget

import android.content.Context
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
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import app.factory.WidgetRenderer
import java.util.concurrent.TimeUnit

open class TextDayWidget(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    /**
     * Lazy, so the resource lookup runs once, on first use.
     */
    val cornerRadius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
    }

    open fun getLayoutId() = R.layout.clock_widget_text_day_w8

    open fun getWidth() = context.resources.getDimensionPixelOffset(R.dimen.widget_width_o)

    /**
     * Width and height both read widget_width_o, so the default widget is square.
     */
    open fun getHeight() =  context.resources.getDimensionPixelOffset(R.dimen.widget_width_o)

    override fun loadWidgetData(jsonString: String, onComplete: (viewId: Int, updateInterval: Long, rv: RemoteViews) -> Unit) {
        val widgetData: BlueskyTextClockConfig? = GsonUtils.fromJson(jsonString, BlueskyTextClockConfig::class.java)
        val key = InflaterKey(
            layoutId = getLayoutId(),
            width = getWidth(),
            height = getHeight()
        )
        val mView = ViewCache.getView(context, key)
        // Created before applyConfig and captured by the callback, which fills in the bitmap
        // later.
        val rv = RemoteViews(context.packageName, R.layout.show_image_generate_layout)

        applyConfig(config = widgetData, view = mView) {
            val bitmap = BitmapUtils.viewToBitmap(getWidth(), getHeight(), mView, tag)
            bitmap?.let {
                rv.setImageViewBitmap(R.id.widget_img, bitmap)
            }
            // TimeUnit converts the 3-second interval to 3000 ms.
            onComplete.invoke(R.id.widget_container, TimeUnit.SECONDS.toMillis(3), rv)
        }
    }

    open fun formatDatePart(): String {
        val timeInfo = CalendarUtil.nowTime()
        val dayOfWeek = timeInfo.weekdayShortName
        // Appends a period to the short weekday name.
        return "$dayOfWeek."
    }

    private fun formatTime(hours: Int) : String {
        // Only dayOfHours == 24 gives "HH:mm"; any other value gives 12-hour "hh:mm", so 15:07
        // becomes "15:07" or "03:07".
        val pattern = if(hours == 24) "HH:mm" else "hh:mm"
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(), pattern)
    }


    private fun formatHours(hours: Int) : String {
        val pattern = if(hours == 24) "HH" else "hh"
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(), pattern)
    }

    private fun formatMinutes() : String{
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(),"mm")
    }

    open fun formatLocation() : String {
        val timeInfo = CalendarUtil.nowTime()
        // Month name and day of month, separated by a space.
        return "${timeInfo.monthName} ${timeInfo.monthDay}"
    }

    fun applyConfig(
        config: BlueskyTextClockConfig?,
        view: View,
        function: () -> Unit,
    ) {
        // A null config skips loading and styling and captures the view as it is.
        if (config == null) {
            function.invoke()
            return
        }

        val fontColor  = config.fontColor
        val fontType = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        val imageList = listOf(
            ImageInfo(config.backgroundImage, getWidth(), getHeight(), cornerRadius),
            ImageInfo(config.borderImage, getWidth(), getHeight())
        )
        ImageLoader.loadImagesAsync(context,imageList) { map ->
            setRoundedBitmap(
                view.findViewById<ImageView>(R.id.bgImage),
                map[config.backgroundImage],
                config.bgColor,
                cornerRadius,
            )
            setPreviewBitmap(
                view.findViewById<ImageView>(R.id.borderImage),
                map[config.borderImage],
            )

            // Only the hour text receives fontColor; the other calls pass null for color, and the
            // date and month views get no typeface either.
            applyTextStyle(view.findViewById<TextView?>(R.id.textHour), formatHours(config.dayOfHours),fontColor,fontType)
            applyTextStyle(view.findViewById<TextView?>(R.id.textMinute), formatMinutes(), null, fontType)
            // textAntePost shows the full hour:minute string.
            applyTextStyle(view.findViewById<TextView?>(R.id.textAntePost), formatTime(config.dayOfHours), null, fontType)
            applyTextStyle(view.findViewById<TextView?>(R.id.textDate), formatDatePart(), null)
            applyTextStyle(view.findViewById<TextView?>(R.id.textDateAndWeek), formatLocation(), null)
            // Runs after every view is set, so the capture reflects the whole config.
            function.invoke()
        }
    }
}
