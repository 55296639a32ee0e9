/*
 * Renders a photo panel widget into one bitmap and returns it inside RemoteViews. loadWidgetData
 * takes a cached layout, parses the JSON config and hands both to prepareWidget. prepareWidget
 * requests background, second background, border and photo bitmaps asynchronously, then binds them
 * through the overridable hooks bindBackground, bindBorderImage and bindImages. Only after binding
 * is the view drawn to a bitmap sized by getImageWidth and getImageHeight and passed to
 * onComplete. Subclasses change the layout, sizes and photo requests, and addImagePaths and
 * bindImages must agree on how many photos there are and in what order.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.InflaterKey
import app.image.ViewCache
import dranotia.BitmapUtils
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyGalleryConfig
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import com.tool.commonlib.utils.GsonUtils

open class PhotoBaseWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Corner radius in pixels, shared by the background requests, the photo requests and the
     * fallback PaintDrawable.
     */
    val mCornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)
    /**
     * Replaced on every prepareWidget call with a non-null config; bindImages indexes into it, so
     * it must hold at least as many items as the subclass binds.
     */
    open var photoItems: List<PhotoItem> = emptyList()

    open fun getLayoutId(): Int {
        return R.layout.zalbetor
    }

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        // The view is reused from ViewCache by layout id, which is why bindBackground resets
        // whichever of image or background it does not use.
        val view = ViewCache.getView(context, InflaterKey(getLayoutId()))
        val config =
            GsonUtils.fromJsonClass<BlueskyGalleryConfig>(jsonString, BlueskyGalleryConfig::class.java)
        prepareWidget(config, view) {
            // Built inside the callback so the snapshot is taken only after every bitmap has been
            // bound.
            val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)
            // The snapshot size is the same width and height used for the background requests.
            val bitmap = BitmapUtils.viewToBitmap(getImageWidth(), getImageHeight(), view, tag)
            remoteViews.setImageViewBitmap(R.id.viewId2131362914, bitmap)
            onComplete(R.id.viewId2131363997, DateUtils.DAY_IN_MILLIS, remoteViews)
        }
    }

    // Loads background, border and photo bitmaps, binds them to the view, then calls onReady.
    private fun prepareWidget(data: BlueskyGalleryConfig?, view: View, onReady: () -> Unit) {
        // With a null config nothing is loaded and onReady never runs, so onComplete is not called
        // for this render.
        if (data != null) {
            photoItems = data.photoItemList
            // Bitmaps come back as a map keyed by path, so binding looks them up by path rather
            // than by list position; entries with the same path share one key.
            val imagePaths = mutableListOf(
                ImageInfo(
                    data.backgroundImage,
                    getImageWidth(),
                    getImageHeight(),
                    mCornerRadius,
                    centerCrop = true
                ),
                ImageInfo(
                    data.backgroundImage2,
                    getImageWidth(),
                    getImageHeight(),
                    mCornerRadius,
                    centerCrop = true
                ),
                ImageInfo(data.borderImage, getImageWidth(), getImageHeight()),
            )
            addImagePaths(imagePaths, photoItems)
            ImageLoader.loadImagesAsync(context, imagePaths) { bitmaps ->
                bindBackground(view, data, bitmaps)
                bindBorderImage(view, bitmaps, data)
                bindImages(view, bitmaps)
                onReady()
            }
        }
    }

    open fun addImagePaths(
        imagePaths: MutableList<ImageInfo>,
        mImages: List<PhotoItem>
    ) {
        // Each photo is requested at half the widget width and full height; for example, a width
        // of 300 px gives cells 150 px wide.
        for (item in mImages) {
            imagePaths.add(
                ImageInfo(
                    item.photoPath,
                    getImageWidth() / 2,
                    getImageHeight(),
                    mCornerRadius,
                    centerCrop = true
                )
            )
        }
    }

    /**
     * Indexes photoItems 0 and 1, so fewer than two items throws IndexOutOfBoundsException; a
     * missing view is skipped, and a missing bitmap clears the image.
     */
    open fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        val left = layout.findViewById<ImageView?>(R.id.viewId2131362775)
        left?.setImageBitmap(data[photoItems[0].photoPath])

        val right = layout.findViewById<ImageView?>(R.id.viewId2131362778)
        right?.setImageBitmap(data[photoItems[1].photoPath])
    }

    private fun bindBorderImage(
        view: View,
        bitmaps: Map<String, Bitmap?>,
        data: BlueskyGalleryConfig
    ) {
        // Layouts without a border view skip this step.
        val border = view.findViewById<ImageView?>(R.id.wxq23gap) ?: return
        border.setImageBitmap(bitmaps[data.borderImage])
    }

    open fun bindBackground(
        layout: View,
        it: BlueskyGalleryConfig,
        data: Map<String, Bitmap?>
    ) {
        val bgView = layout.findViewById<ImageView?>(R.id.viewId2131362846) ?: return
        // A non-empty background path shows the loaded bitmap and removes the color; otherwise a
        // rounded PaintDrawable in the config color is used and the image is cleared.
        if (!TextUtils.isEmpty(it.backgroundImage)) {
            bgView.setImageBitmap(data[it.backgroundImage])
            bgView.background = null
        } else {
            bgView.background = PaintDrawable(it.getBgColor()).apply {
                setCornerRadius(mCornerRadius.toFloat())
            }
            bgView.setImageBitmap(null)
        }
    }

    /**
     * Subclasses override these sizes, and the base code calls them for both the requests and the
     * snapshot.
     */
    open fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    open fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }
}
