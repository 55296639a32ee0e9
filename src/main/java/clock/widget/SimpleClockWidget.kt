/*
 * Renders a clock widget into a bitmap off screen. loadWidgetData parses the JSON config and takes
 * a cached view sized by getWidth and getHeight. bindConfig stores the font colour and typefaces,
 * loads the background and border images asynchronously, and fills in the time, date and day
 * labels. Only after the images arrive is the view drawn to a bitmap, put into a RemoteViews and
 * passed to onComplete. Subclasses can override the open getters to change the layout, size,
 * highlighted day and date text while keeping this flow.
 */
package clock.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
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

open class SimpleClockWidget(context: Context, tag: String) : WidgetRenderer(context,tag) {



    /**
     * Used to round the loaded background image and, through setRoundedBitmap, the bgColor
     * fallback.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)

    private val imageSize = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165355)

    /**
     * These three are overwritten on every bindConfig call with a non-null config and otherwise
     * keep their last values.
     */
    var fontColor: Int = Color.BLACK
        private set

    var fontTypeface: Typeface = Typeface.DEFAULT
        private set

    var defaultFontTypeface: Typeface = Typeface.DEFAULT
        private set

    /**
     * Indexes the seven day-label ids in highlightRandomLabel.
     */
    open fun getHighlightIndex(): Int = CalendarUtil.nowTime().weekDay

    override fun loadWidgetData(jsonString: String, onComplete: (parentId: Int, dateMillis: Long, remoteViews: RemoteViews) -> Unit) {

        val config = GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java)

        // The view is looked up by layout and size, so the same instance is bound again on each
        // refresh.
        val view = ViewCache.getView(context, InflaterKey(getLayoutResId(), getWidth(), getHeight()))

        val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)

        bindConfig(config,view){
            // If viewToBitmap yields null, the image view is left as it was, but onComplete still
            // runs.
            BitmapUtils.viewToBitmap(getWidth(), getHeight(),view, tag)?.let { bitmap->
                remoteViews.setImageViewBitmap(R.id.viewId2131362914,bitmap)
            }

            // Passes 1000 ms as dateMillis, so the seconds field has a one-second cadence.
            onComplete.invoke(R.id.viewId2131363997,TimeUnit.SECONDS.toMillis(1),remoteViews)
        }

    }

    open fun getLayoutResId(): Int = R.layout.layoutId2131558680

    open fun getWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    open fun getHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    /**
     * For fontColor 0xFF112233, masking gives 0x00112233 and OR-ing with 0x3F000000 gives
     * 0x3F112233; 0x3F is 63 of 255.
     */
    open fun BlueskyTextClockConfig.getDimmedColor(): Int {
        return (this.fontColor and 0x00FFFFFF) or (0x3F shl 24) // 25% alpha
    }

    /**
     * With a null config nothing is bound and onComplete is never invoked, so loadWidgetData
     * delivers no RemoteViews.
     */
    fun bindConfig(config: BlueskyTextClockConfig?, view: View, onComplete:()->Unit) {

        if (config != null){

            fontColor = config.fontColor

            fontTypeface = TypefaceLoader.loadTypeface(context,config.fontFamilyPath)

            defaultFontTypeface = TypefaceLoader.loadTypeface(context,config.fontFamilyDefaultPath)

            val imageInfoList = listOf(
                ImageInfo(config.backgroundImage, getWidth(), getHeight(), cornerRadius),
                ImageInfo(config.borderImage, getWidth(), getHeight(),)
            )
            // The bitmaps map is read with the same path strings that were put in imageInfoList.
            ImageLoader.loadImagesAsync(context, imageInfoList) { bitmaps ->

                setRoundedBitmap(view.findViewById(R.id.viewId2131362846), bitmaps[config.backgroundImage], config.bgColor,cornerRadius)

                setPreviewBitmap(view.findViewById(R.id.iv_frame), bitmaps[config.borderImage])

                // The time text uses fontTypeface, while the date uses the separate default
                // typeface.
                applyTextStyle(view.findViewById(R.id.viewId2131363878), formatTimePattern(config.dayOfHours),
                    fontColor, fontTypeface)

                applyTextStyle(view.findViewById(R.id.viewId2131363756), getDatePattern(),
                    fontColor, defaultFontTypeface)


                highlightRandomLabel(view, config)

                onComplete()
            }

        }
    }

    // Dims every day label and shows the one at the highlight index in bold.
    private fun highlightRandomLabel(view: View, config: BlueskyTextClockConfig,) {
        val ids = mutableListOf(
            R.id.viewId2131363916, R.id.viewId2131363917, R.id.viewId2131363918,
            R.id.viewId2131363919, R.id.viewId2131363920, R.id.viewId2131363921,
            R.id.viewId2131363922
        )

        val highlightIndex = getHighlightIndex()
        // The id is read before removeAt, because removing first would shift the list; for index
        // 2, the third id is highlighted and the other six are dimmed.
        val highlightId = ids[highlightIndex]

        ids.removeAt(highlightIndex)
        val otherViews = ids.map { view.findViewById<TextView>(it) }

        otherViews.forEach { it.setTextColor(config.getDimmedColor()) }

        view.findViewById<TextView>(highlightId)?.apply {
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(config.fontColor)
        }
    }

    /**
     * A value of 24 selects the 24-hour pattern, and any other value selects 12-hour: 15:04:05
     * shows as "15:04:05" or "03:04:05".
     */
    private fun formatTimePattern(hour: Int): String {
        return if(hour==24)
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "HH:mm:ss")
        else
            CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh:mm:ss")
    }

    open fun getDatePattern(): String {
        return CalendarUtil.formatNow("yyyy-MM-dd")
    }

}
