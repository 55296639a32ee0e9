/*
 * Renders a memorial-day widget as one bitmap inside RemoteViews. loadWidgetData parses the JSON
 * config and takes a view for the widget layout at the panel size from ViewCache. bindBackground
 * then loads the background and border images asynchronously. Images, colors and date texts are
 * bound only inside that load callback, and only after that binding is the view drawn to a bitmap
 * and handed to onComplete with a one-minute refresh interval. width and height are read from
 * dimension resources on every access, and they size the view, the image requests and the bitmap
 * alike.
 */
package memorialday.widget

import android.content.Context
import android.graphics.drawable.PaintDrawable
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
import java.text.SimpleDateFormat
import java.util.Date

open class MemorialDayDateWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Corner radius in whole pixels. It is shared by the background image request and the plain
     * color fallback, so both are rounded the same way.
     */
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (layoutId: Int, refreshInterval: Long, data: RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyMemorialDayConfig::class.java)


        val view =
            ViewCache.getView(
                this.context,
                InflaterKey(
                    layoutId = this.layoutResId(),
                    width = width,
                    height = height
                )
            )

        // Drawing has to wait for this callback, because the images and texts are bound only once
        // loading has finished.
        bindBackground(config, view) {
            val views =
                RemoteViews(context.packageName, R.layout.r9an0ulcji8)

            // If no bitmap can be made, the RemoteViews is still reported, just without an image.
            BitmapUtils.viewToBitmap(width, height, view, tag).let {
                if (it != null) {
                    views.setImageViewBitmap(R.id.uzeki, it)
                }
            }

            // 60000 ms asks for a refresh every minute.
            onComplete(R.id.rgt05cmx2f39, 60000L, views)
        }
    }

    private fun bindBackground(
        config: BlueskyMemorialDayConfig?,
        view: View,
        onDone: () -> Unit
    ) {
        // With a null config nothing is loaded and onDone is not called, so loadWidgetData reports
        // no result.
        if (config != null) {
            ImageLoader.loadImagesAsync(
                context, listOf(
                    ImageInfo(
                        config.backgroundImage,
                        width,
                        height,
                        this.cornerRadius
                    ),
                    ImageInfo(config.borderImage, width, height)
                )
            ) {
                val backgroundView = view.findViewById<ImageView>(
                    R.id.u0xwv7sma2
                )
                if (backgroundView != null) {
                    if (!TextUtils.isEmpty(config.backgroundImage)) {
                        // Loaded bitmaps are looked up by the same path strings that were used in
                        // the requests.
                        backgroundView.setImageBitmap(it[config.backgroundImage])
                        backgroundView.setBackground(null)
                    } else {
                        val bg = PaintDrawable(config.getBgColor())
                        bg.setCornerRadius(this.cornerRadius.toFloat())

                        backgroundView.setImageBitmap(null)
                        backgroundView.setBackground(bg)
                    }
                }

                val borderView = view.findViewById<ImageView>(R.id.wxq23gap)
                if (borderView != null) {
                    if (!TextUtils.isEmpty(config.borderImage)) {
                        borderView.setImageBitmap(it[config.borderImage])
                    } else {
                        borderView.setImageBitmap(null)
                    }
                }

                // Texts are bound after the images, inside the same callback, so onDone sees a
                // fully bound view.
                bindDateText(config, view)
                onDone()
            }
        }
    }

    fun bindDateText(
        config: BlueskyMemorialDayConfig,
        view: View
    ) {
        val result = config.getDatePoor()

        val fontColor = config.fontColor
        val targetTypeface =
            TypefaceLoader.loadTypeface(this.context, config.fontFamilyPath)

        val dayView = view.findViewById<TextView>(R.id.fj79wcdle)
        if (dayView != null) {
            dayView.text = result.days().toString()
            dayView.typeface = targetTypeface
            dayView.setTextColor(fontColor)
        }

        val dateView = view.findViewById<TextView>(R.id.mbdvl)
        if (dateView != null) {
            // Unlike the panel widgets, this shows targetTimeStamp itself rather than the next
            // target. It is formatted in the default locale and time zone.
            val format = SimpleDateFormat("yyyy/MM/dd").format(Date(config.targetTimeStamp))
            dateView.text = format.toString()
        }

        val title = view.findViewById<TextView>(R.id.Zrzc)
        if (title != null) {
            // Here the prefix and titleDes are joined with no separator.
            title.text = "距离" + config.titleDes
        }

    }

    fun layoutResId() = R.layout.dranotia

    val width: Int
        get() {
            return context.resources
                .getDimensionPixelOffset(R.dimen.pk4j)
        }

    val height: Int
        get() {
            return context.resources
                .getDimensionPixelOffset(R.dimen.m3ex2)
        }
}
