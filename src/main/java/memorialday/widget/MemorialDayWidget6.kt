/*
 * Renders a memorial-day widget that counts days from a target date, as one bitmap in RemoteViews
 * refreshed every two minutes. loadWidgetData parses the JSON config and takes a cached view.
 * bindWidget stores the font color and typeface in fields, loads square background and border
 * images, and in the load callback binds the images and runs the open text hooks in a fixed order
 * before the view is drawn. Every hook reads the fontColor and typeface fields set just before the
 * load. Subclasses that override hooks therefore depend on that order.
 */
package memorialday.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.memorialday.data.BlueskyMemorialDayConfig
import com.tool.commonlib.utils.GsonUtils
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.TypefaceLoader
import app.image.ViewCache
import app.factory.WidgetRenderer
import dranotia.BitmapUtils
import dranotia.CalendarUtil
import dranotia.ClockParts
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.min

open class MemorialDayWidget6(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Null when the config gives no font color. It is passed as is to every text.
     */
    open var fontColor: Int? = null

    open val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.z7f1v)
    open var typeface: Typeface = Typeface.DEFAULT

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (layoutId: Int, refreshInterval: Long, data: RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyMemorialDayConfig::class.java)

        val view = ViewCache.getView(
            context, InflaterKey(getLayoutId(), width, height)
        )

        // The bitmap is drawn only in this callback: after images and texts are bound, or straight
        // away for a null config.
        bindWidget(config, view) {
            val views = RemoteViews(
                context.packageName, R.layout.r9an0ulcji8
            )


            BitmapUtils.viewToBitmap(width, height, view, tag)
                .let {
                    if (it != null) {
                        views.setImageViewBitmap(R.id.uzeki, it)
                    }
                }

            // Two minutes is 120000 ms.
            onComplete(R.id.rgt05cmx2f39, TimeUnit.MINUTES.toMillis(2), views)
        }
    }

    private fun bindWidget(
        config: BlueskyMemorialDayConfig?, view: View, onDone: () -> Unit
    ) {
        // A null config still completes, so the widget is drawn from the view without any binding.
        if (config == null) {
            onDone()
            return
        }

        this.fontColor = config.fontColorOrNull
        this.typeface = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)

        // Both images are requested height by height, which makes them square rather than
        // widget-width. Only the background request carries the corner radius.
        val list = listOf(
            ImageInfo(
                config.backgroundImage, height, height, radius = cornerRadius
            ), ImageInfo(config.borderImage, height, height)
        )

        ImageLoader.loadImagesAsync(
            context, list
        ) {
            setRoundedBitmap(view.findViewById<ImageView>(R.id.u0xwv7sma2),
                    it[config.backgroundImage], config.getBgColor(), cornerRadius
                )
            setPreviewBitmap(view.findViewById<ImageView>(R.id.wxq23gap),
                it[config.borderImage])

            // Three text views are blanked first, so a subclass that never fills them leaves them
            // empty.
            clearTexts(config, view)

            bindAliveText(config, view)

            bindDayCount(config, view)
            bindTargetTime(config, view)

            bindExtras(config, view)

            bindTitleText(config, view)

            onDone()
        }
    }

    // Hook for subclasses; does nothing here
    @Suppress("UNUSED_PARAMETER")
    open fun bindExtras(config: BlueskyMemorialDayConfig, view: View) {

    }

    open fun bindTitleText(config: BlueskyMemorialDayConfig, view: View) {
        view.findViewById<TextView>(
            R.id.jbza0q
        ).applyTextStyle("Days ${config.fix}", fontColor, typeface)

    }

    open fun bindAliveText(config: BlueskyMemorialDayConfig, view: View) {
        val alreadyText = "${truncate(config.titleDesc)} already"
        val goneText = "alive" + " for"

        view.findViewById<TextView>(R.id.xkf7jp4ag5n)
            .applyTextStyle(alreadyText, fontColor, typeface)

        view.findViewById<TextView>(R.id.npmuerZ3g)
            .applyTextStyle(goneText, fontColor, typeface)
    }

    open fun clearTexts(
        config: BlueskyMemorialDayConfig,
        view: View
    ) {
        view.findViewById<TextView>(
            R.id.hx8ba
        ).applyTextStyle(null, fontColor, typeface)

        view.findViewById<TextView>(R.id.b2576jv3a9t).applyTextStyle(null, fontColor, typeface)
        view.findViewById<TextView>(R.id.rmd).applyTextStyle(null, fontColor, typeface)
    }

    open fun bindTargetTime(
        config: BlueskyMemorialDayConfig,
        view: View
    ) {
        // The anniversary count comes straight from CalendarUtil and is shown unchanged.
        var daysUntilAnniversary = CalendarUtil.daysUntilAnniversary(config.targetTimeStamp)
        view.findViewById<TextView>(
            R.id.p5ceo9ha
        ).applyTextStyle("${daysUntilAnniversary}", fontColor, typeface)
    }

    open fun bindDayCount(
        config: BlueskyMemorialDayConfig,
        view: View
    ) {
        // One is added so the target day itself counts: when days() is 0 the view shows 1.
        val alreadyDays = durationParts(config).days() + 1
        view.findViewById<TextView>(
            R.id.i274dghvt
        ).applyTextStyle("${alreadyDays}", fontColor, typeface)
    }

    open val width: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.pk4j)

    open val height: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.m3ex2)

    open fun getLayoutId(): Int {
        return R.layout.ux2f4yjcoig
    }

    /**
     * Cuts to at most maxLength characters. "Anniversary" becomes "Anniv", a shorter text stays
     * whole and an empty one yields an empty string.
     */
    open fun truncate(titleDesc: String, maxLength: Int = 5): String {
        var str = titleDesc
        if (TextUtils.isEmpty(str)) {
            str = ""
        }

        return str.substring(0, min(str.length, maxLength))
    }

    /**
     * Uses the absolute gap between the target and now, so a date three days past and one three
     * days ahead split into the same parts.
     */
    open fun durationParts(config: BlueskyMemorialDayConfig): ClockParts =
        abs(config.targetTimeStamp - System.currentTimeMillis())
            .let { CalendarUtil.splitDuration(it) }
}
