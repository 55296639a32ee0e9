/*
 * Renders a photo panel widget by parsing a JSON config, picking the photo to show, and loading it
 * with a background and a border image into a cached layout. That layout is then drawn into a
 * bitmap and returned in RemoteViews. loadWidgetData drives the flow, and loadImages loads and
 * binds the images asynchronously. pickImage advances an index held in the companion object, so
 * every instance of this class steps through the same counter.
 */
package app.photopanel

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.ViewCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyGalleryConfig
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.DensityUtils2

class CalendarWidget(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {
    // 背景圆角半径
    val cornerRadius: Int by lazy {
        context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165356)
    }
    companion object {
        /**
         * Shared by all instances and changed only by pickImage.
         */
        private var imageIndex = 0
    }
    fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    /**
     * Reads the same dimension as getImageWidth, so the rendered panel is square.
     */
    fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    private fun pickImage(config: BlueskyGalleryConfig): String {
        if (config.images.isNotEmpty()) {
            val arr = config.images.toTypedArray()
            // The modulo keeps the index in range even if the list shrank; e.g. with three images
            // and index 2 the third image is returned, the index becomes 3 and wraps to 0.
            val result = arr[imageIndex % arr.size]
            // widgetFlutter 为 1 时不切换到下一张
            if(1.0!=config.widgetFlutter){
                imageIndex++
            }
            if(imageIndex >= arr.size){
                imageIndex = 0
            }
            return result
        } else {
            // With an empty list the config's single current image is used and the index is left
            // alone.
            return config.currentImage
        }
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        val config = GsonUtils.fromJsonClass(
            jsonString,
            BlueskyGalleryConfig::class.java
        )

        val layout = ViewCache.getView(context,
            InflaterKey(getLayoutId(),
                getImageWidth(),
                getImageHeight())
        )

        val rv = RemoteViews(context.packageName, R.layout.layoutId2131558481)
        
        // The bitmap is taken only inside the callback, after the loaded images are set on the
        // layout; drawing earlier would capture the layout without them.
        loadImages(config, layout){
            val bitmap = BitmapUtils.viewToBitmap(
                getImageWidth(),
                getImageHeight(),
                layout,
                tag
            )
            bitmap?.let {
                rv.setImageViewBitmap(R.id.viewId2131362914, it)
            }
            onComplete(R.id.viewId2131363997, 60_000L, rv)
        }
    }

    private fun toDp(dp: Int): Int {
        return DensityUtils2.dpToPx(context, dp.toFloat())
    }

    private fun getLayoutId(): Int {
        return R.layout.layoutId2131558524
    }

    private fun loadImages(
        config: BlueskyGalleryConfig?,
        view: View,
        function: () -> Unit
    ) {
        // A null config skips loading but still runs the callback, so onComplete is still reached.
        config ?: kotlin.run {
            function.invoke()
            return
        }
        val current = pickImage(config)
        // The photo is requested at 80 by 107 dp converted to pixels; only the background gets the
        // corner radius and the true flag.
        val images = mutableListOf(
            ImageInfo(current, toDp(80),toDp(107)),
            ImageInfo(config.backgroundImage,
                getImageWidth(),
                getImageHeight(),
                cornerRadius,
                true
            ),
            ImageInfo(config.borderImage,
                getImageWidth(),
                getImageHeight()
            ),
        )

        ImageLoader.loadImagesAsync(context, images) { data ->
            val v1 = view.findViewById<ImageView>(R.id.viewId2131362846)
            v1?.let {
                if(!TextUtils.isEmpty(config.backgroundImage)){
                    v1.setImageBitmap(data[config.backgroundImage])
                    v1.background = null
                }else {
                    val radius = PaintDrawable(config.getBgColor()).apply {
                        this.setCornerRadius(cornerRadius.toFloat())
                    }
                    v1.background = radius
                    v1.setImageBitmap(null)
                }
           }

            val v2 = view.findViewById<ImageView>(R.id.iv_border)
            v2?.let{
                it.setImageBitmap(data[config.borderImage])
            }

            val v3 = view.findViewById<ImageView>(R.id.viewId2131362770)
            v3?.let{
                it.setImageBitmap(data[current])
            }

            function.invoke()
        }
    }
}
