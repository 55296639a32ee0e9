/*
 * Renders a date-and-time clock widget into a single bitmap for a RemoteViews image.
 * loadWidgetData parses the JSON config and takes a pre-sized view from ViewCache. It then calls
 * applyConfig, which writes the hour, minute and date text right away and loads the border and
 * background images asynchronously. Only after those images are applied does the callback capture
 * the view as a bitmap and pass it to onComplete. If the config cannot be parsed, the cached view
 * is captured unchanged.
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
import com.selsator.livewallpaper.utils.BitmapUtils as RoundBitmapUtils
import com.selsator.livewallpaper.widget.widgets.clock.data.BlueskyTextClockConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import dranotia.DensityUtils2
import app.factory.WidgetRenderer

class DateTimeWidget(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    /**
     * Used only for the solid-color fallback background, when no background image is configured.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)

    fun getLayoutId() =
        R.layout.clock_widget_date_text_time_w3

    /**
     * Width and height serve as both the cache key size and the bitmap capture size, so the two
     * stay in step.
     */
    fun getWidth() = context.resources.getDimensionPixelOffset(R.dimen.widget_width_two)

    fun getHeight() = context.resources.getDimensionPixelOffset(R.dimen.widget_inner_image_width)


    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, updateInterval: Long, rv: RemoteViews) -> Unit
    ) {
        // The result may be null; applyConfig then skips all styling and goes straight to the
        // capture callback.
        val widgetData: BlueskyTextClockConfig? = GsonUtils.fromJson(jsonString, BlueskyTextClockConfig::class.java)
        val key = InflaterKey(
            layoutId = getLayoutId(),
            width = getWidth(),
            height = getHeight()
        )
        // The key combines the layout id with the same width and height used later in
        // viewToBitmap.
        val mView = ViewCache.getView(context, key)
        applyConfig(config = widgetData, view = mView) {
            val rv = RemoteViews(context.packageName, R.layout.show_image_generate_layout)
            // viewToBitmap may return null; the RemoteViews is then delivered without an image,
            // but onComplete is still called.
            val bitmap = BitmapUtils.viewToBitmap(getWidth(), getHeight(), mView, tag)
            bitmap?.let {
                rv.setImageViewBitmap(R.id.widget_img, bitmap)
            }
            // The refresh interval is 10000 ms, which is 10 seconds.
            onComplete.invoke(R.id.widget_container, 10000L, rv)
        }
    }

    private fun formatDate() :String{
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(),"yyyy/MM/dd")
    }

    private fun formatMinutes() : String{
        return CalendarUtil.formatTime(CalendarUtil.nowMillis(),"mm")
    }


    /**
     * Only dayOfHours == 24 selects the 24-hour pattern "HH"; any other value gives 12-hour "hh",
     * so 15:07 shows "15" or "03".
     */
    private fun getHourStr(hours: Int): String {
        return if (hours == 24)
            CalendarUtil.formatTime(CalendarUtil.nowMillis(),"HH")
        else
            CalendarUtil.formatTime(CalendarUtil.nowMillis(),"hh")
    }

    private fun applyConfig(
        config: BlueskyTextClockConfig?,
        view: View,
        function: () -> Unit
    ) {
        // With no config there is nothing to style or load, so the capture runs immediately.
        if (config == null) {
            function.invoke()
            return
        }
        // Text is set synchronously, before the image load begins.
        setText(config,view)

        val imageList = listOf(
            ImageInfo(config.borderImage, getWidth(), getHeight()),
            ImageInfo(config.backgroundImage, getWidth(), getHeight())
        )
        ImageLoader.loadImagesAsync(context, imageList) { map ->
            view.findViewById<ImageView>(R.id.bgImage)?.let {
                // An empty backgroundImage clears the bitmap and paints bgColor with the 10dp
                // corner radius; otherwise the loaded bitmap is rounded at 20dp, and a missing map
                // entry sets a null bitmap.
                if(!TextUtils.isEmpty(config.backgroundImage)) {
                    it.setImageBitmap(map[config.backgroundImage]?.let { bitmap ->
                        RoundBitmapUtils.roundBitmapCorners(bitmap, DensityUtils2.dpToPx(it.context, 20f).toFloat())
                    })
                }else{
                    it.setImageBitmap(null)
                    val paintDrawable = PaintDrawable(config.bgColor)
                    paintDrawable.setCornerRadius(cornerRadius.toFloat())
                    it.background = paintDrawable
                }
            }
            view.findViewById<ImageView?>(R.id.ivBorder)?.let {
                // An empty borderImage clears any bitmap the view already shows.
                if(!TextUtils.isEmpty(config.borderImage)){
                    it.setImageBitmap(map[config.borderImage])
                }else{
                    it.setImageBitmap(null)
                }
            }
            // Invoked last, inside the image callback, so the bitmap capture sees both the text
            // and the images.
            function.invoke()
        }
    }

    private fun setText(config: BlueskyTextClockConfig,view: View){
        val fontColor  = config.fontColor
        val fontType = TypefaceLoader.loadTypeface(
            context,
            config.fontFamilyPath
        )
        // Hour and minute views get the configured typeface and color; the date view gets only the
        // typeface.
        val textHour: TextView? = view.findViewById(R.id.tvHour)
        textHour?.apply {
            text = getHourStr(config.dayOfHours)
            typeface = fontType
            setTextColor(fontColor)
        }
        val textMinute: TextView? = view.findViewById(R.id.tvMinute)
        textMinute?.apply {
            text = formatMinutes()
            typeface = fontType
            setTextColor(fontColor)
        }
        val timeInfo = CalendarUtil.nowTime()
        val textDateAndWeek: TextView? = view.findViewById(R.id.textDateAndWeek)
        textDateAndWeek?.apply {
            // Combines the "yyyy/MM/dd" date and the short weekday name, separated by a space.
            text = "${formatDate()} ${timeInfo.chineseWeekdayShort}"
            typeface = fontType
        }
    }


}
