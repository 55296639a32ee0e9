/*
 * Renders a two-line text clock, with hours above minutes, plus weekday, date, background and
 * frame, into a bitmap for a RemoteViews. loadWidgetData parses the JSON config and gets a view
 * from ViewCache. applyConfig then requests the background and border images together and binds
 * images and texts inside the ImageLoader callback. The completion lambda passed through
 * applyConfig draws the view to a bitmap and calls onComplete, so nothing is reported until the
 * images have loaded; with no config it runs straight away on the unmodified view. paddingPx and
 * insetPx act as width and height for both the image requests and the bitmap.
 */
package clock.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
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

class TextClockWidget5(context: Context, tag: String) : WidgetRenderer(context, tag) {
    companion object {
        const val DEFAULT_PADDING = 8
    }

    val paddingPx: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    private val weekdayName: String
        get() = CalendarUtil.nowTime().weekdayName
    val insetPx: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)

    private val cornerRadius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    }

    protected val dateText: String
        get() = CalendarUtil.formatNow("MM-dd")

    open val layoutId: Int
        get() = R.layout.layoutId2131558673

    /**
     * The newline puts hours above minutes. Exactly 24 selects the 24-hour HH pattern, so at 15:07
     * the text is 15 over 07; any other value gives 03 over 07.
     */
    protected fun formatTime(dayOfHours: Int): String {
        return if (dayOfHours == 24) CalendarUtil.formatTime(
            CalendarUtil.nowMillis(),
            "HH\nmm"
        ) else CalendarUtil.formatTime(CalendarUtil.nowMillis(), "hh\nmm")
    }

    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        // A parse failure yields null, which applyConfig turns into an immediate render of the
        // view as it stands.
        val blueskyTextClockConfig =
            GsonUtils.fromJsonClass(jsonString, BlueskyTextClockConfig::class.java) as BlueskyTextClockConfig?
        val view = ViewCache.getView(
            context,
            InflaterKey(layoutId, paddingPx, insetPx)
        )
        val remoteViews = RemoteViews(
            context.packageName,
            R.layout.layoutId2131558481
        )
        applyConfig(blueskyTextClockConfig, view) {
            val viewToBitmap = BitmapUtils.viewToBitmap(
                paddingPx,
                insetPx, view, tag
            )
            // When no bitmap can be produced, the image view is left unset, but onComplete is
            // still called.
            if (viewToBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.viewId2131362914, viewToBitmap)
            }
            // Here the Long argument is one second, 1 000 ms, where the dashboard clock passes one
            // minute.
            onComplete(
                R.id.viewId2131363997,
                TimeUnit.SECONDS.toMillis(1),
                remoteViews
            )
        }

    }

    private fun applyConfig(
        blueskyTextClockConfig: BlueskyTextClockConfig?, view: View,
        function: () -> Unit,
    ) {
        if (blueskyTextClockConfig == null) {
            function()
            return
        }
        val tv1Color = blueskyTextClockConfig.fontColor
        val myTypeFace = TypefaceLoader.loadTypeface(context, blueskyTextClockConfig.fontFamilyPath)

        val bgInfo = ImageInfo(
            blueskyTextClockConfig.backgroundImage,
            paddingPx,
            insetPx,
            cornerRadius
        )

        val borderInfo = ImageInfo(blueskyTextClockConfig.borderImage, paddingPx, insetPx)
        // Both specs are always requested, even when the background path is empty; the callback
        // uses the path to decide whether to use the bitmap.
        val specs = mutableListOf(bgInfo, borderInfo)
        ImageLoader.loadImagesAsync(
            context, specs
        ) { results: Map<String, Bitmap?> ->
            //背景
            var background: ImageView? = view.findViewById(R.id.viewId2131362846)
            if (background != null) {
                // Stays null on the bitmap branch, so setBackground below removes any color
                // drawable when an image is shown; otherwise it holds the rounded bgColor fill.
                var paintDrawable: PaintDrawable? = null
                if (!TextUtils.isEmpty(blueskyTextClockConfig.backgroundImage)) {
                    val bmp = results[blueskyTextClockConfig.backgroundImage]
                    background.setImageBitmap(bmp)
                } else {
                    paintDrawable = PaintDrawable(blueskyTextClockConfig.bgColor)
                    paintDrawable.setCornerRadius(cornerRadius.toFloat())
                    background.setImageBitmap(null)
                }
                background.setBackground(paintDrawable)
                //边框
                val border: ImageView? = view.findViewById(R.id.iv_frame)
                if (border != null) {
                    border.setImageBitmap(results[blueskyTextClockConfig.borderImage])
                }
            }

            // text
            val tv1Text = formatTime(blueskyTextClockConfig.dayOfHours)

            var tv1: TextView? = view.findViewById(R.id.tv_time)
            if (tv1 != null) {
                tv1.text = tv1Text
                tv1.setTypeface(myTypeFace)
                tv1.setTextColor(tv1Color)
            }

            // Weekday and date share this fixed font from the asset path, independent of the
            // config's fontFamilyPath.
            var tv4TypeFace: Typeface? = TypefaceLoader.loadTypeface(context,
                 "template8/FuturaLTHeavyOblique.ttf")


            //星期
            var tv2: TextView? = view.findViewById(R.id.viewId2131363915)
            if (tv2 != null) {
                tv2.setText(weekdayName)
                tv2.typeface = tv4TypeFace
            }

            //日期
            var tv4: TextView? = view.findViewById(R.id.viewId2131363756)
            if (tv4 != null) {
                tv4.setText(dateText)
                tv4.typeface = tv4TypeFace
            }




            // Called last so the bitmap is drawn after every view is bound. There is no
            // empty-results shortcut here, so an image missing from the map binds as null.
            function()

        }

    }


}
