/*
 * Turns a JSON text-widget config into a RemoteViews whose image view shows a rendered bitmap.
 * loadWidgetData parses the JSON, takes an inflated content view from ViewCache sized to the
 * widget image dimensions and hands it to bindConfig. bindConfig loads the background and border
 * images asynchronously, then sets background, border and text before calling back. That callback
 * draws the view into a bitmap, puts it in widgetImageView and passes the root id, a one-minute
 * delay and the views to onComplete.
 */
package widget

import android.content.Context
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
import com.selsator.livewallpaper.widget.widgets.text.model.BlueskyTextWidgetConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import java.util.concurrent.TimeUnit

/**
 * 文本桌面小部件，负责将内容渲染为 RemoteViews。
 */
class TextWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Lazy, so the dimension is read once, on first use by the image request or the colour
     * fallback.
     */
    internal val cornerRadius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.text_widget_corner_radius)
    }
    private fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.text_widget_image_width)
    }

    private fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.text_widget_image_height)
    }

    private fun bindConfig(
        config: BlueskyTextWidgetConfig?, viewGroup: View, callback: () -> Unit
    ) {
        // A null config skips loading and runs the callback at once, so the caller still renders
        // and completes with the view as it was.
        config ?: run {
            callback.invoke()
            return
        }
        val textColor = config.fontColor
        // The typeface is resolved before the load starts and captured by the completion lambda.
        val typeface: Typeface? = TypefaceLoader.loadTypeface(context, config.fontFamilyPath)
        // Only the background request carries the corner radius and the trailing true flag; the
        // border is requested at the same size without them.
        val infos = listOf(
            ImageInfo(config.backgroundImage, getImageWidth(), getImageHeight(),getCornerRadiusPx(), true),
            ImageInfo(config.borderImage, getImageWidth(), getImageHeight())
        )
        // All view updates run in this completion, and callback() is called last, so the bitmap is
        // drawn only after background, border and text are set.
        ImageLoader.loadImagesAsync(context, infos, { imageMap ->
            viewGroup.findViewById<ImageView>(R.id.backImageView)?.let { imageView ->
                if (!TextUtils.isEmpty(config.backgroundImage)) {
                    //背景图
                    imageView.setImageBitmap(imageMap[config.backgroundImage])
                    imageView.background = null
                } else {
                    //背景色
                    val shapeDrawable = PaintDrawable(config.bgColor)
                    // An empty background key falls back to the config colour with the same corner
                    // radius, and clearing the bitmap keeps an earlier image from covering it.
                    shapeDrawable.setCornerRadius(cornerRadius.toFloat())
                    imageView.background = shapeDrawable
                    imageView.setImageBitmap(null)
                }
            }
            viewGroup.findViewById<ImageView>(R.id.borderImageView)?.let { imageView ->
                imageView.setImageBitmap(imageMap[config.borderImage])
            }

            viewGroup.findViewById<TextView>(R.id.contentTextView)?.let { textView ->
                textView.text = config.text
                textView.typeface = typeface
                textView.setTextColor(textColor)
            }
            callback()
        })

    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, delay: Long, views: RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass<BlueskyTextWidgetConfig>(
            jsonString, BlueskyTextWidgetConfig::class.java
        )

        // The view is fetched by layout id and pixel size, matching the size later used to draw it
        // into a bitmap.
        val mViewGroup1 = ViewCache.getView(
            context, InflaterKey(getTextLayoutId(), getImageWidth(), getImageHeight())
        )
        val views = RemoteViews(context.packageName, R.layout.widget_image_layout)
        bindConfig(config, viewGroup = mViewGroup1) {
            // If no bitmap comes back, widgetImageView is left unset but onComplete still runs.
            val bitmap1 = BitmapUtils.viewToBitmap(
                getImageWidth(), getImageHeight(), mViewGroup1, tag
            )
            bitmap1?.let {
                views.setImageViewBitmap(R.id.widgetImageView, it)
            }
            // TimeUnit converts one minute to 60,000 ms for the delay passed to the caller.
            onComplete(R.id.widgetRootLayout, TimeUnit.MINUTES.toMillis(1), views)
        }
    }

    private fun getCornerRadiusPx(): Int {
        return cornerRadius
    }
    fun getTextLayoutId(): Int = R.layout.widget_text_content
}
