/*
 * Lays out up to two photos for the memorial-day widget's main layout. buildPhotoImages turns the
 * first one or two photo items into image requests of a fixed 110 by 90 dp size, keyed by their
 * photo paths. bindPhotos later receives the loaded bitmaps in a map keyed by those same paths,
 * applies a mask drawable to each and places them in the left and right image views. The title
 * size and gallery size come from dimension resources.
 */
package memorialday.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.BitmapUtils
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import app.image.ImageInfo

open class PhotoPanelStyle(context: Context, tag: String) : MemorialDayWidgetView(context, tag) {
    override fun getLayoutIdMain(): Int {
        return R.layout.layoutId2131558575
    }

    /**
     * Takes up to two entries. The early return only covers an empty list.
     */
    override fun buildPhotoImages(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        if (mImages.isNullOrEmpty()) {
            return
        }
        // Both requests share one pixel size converted from dp, so a 110 by 90 dp slot becomes
        // larger on denser screens.
        val widthPx: Int = DensityUtils.dpToPx(110f)
        val heightPx: Int = DensityUtils.dpToPx(90f)
        imagePaths.add(
            ImageInfo(
                mImages[0].photoPath,
                widthPx,
                heightPx,
                1,
                true
            )
        )
        // The second request is added only when a second item exists, so a single-photo list
        // yields exactly one request.
        mImages.getOrNull(1)?.let { photo ->
            imagePaths.add(
                ImageInfo(
                    photo.photoPath,
                    widthPx,
                    heightPx,
                    1,
                    true
                )
            )
        }
    }

    /**
     * Bitmaps are found by photo path, the same key buildPhotoImages used, so a path missing from
     * the map hands a null bitmap to the mask helper.
     */
    override fun bindPhotos(layout: View, data: Map<String, Bitmap?>) {
        val leftImage: ImageView? = layout.findViewById<ImageView>(R.id.viewId2131362775)
        if (leftImage != null) {
            leftImage.setImageBitmap(
                BitmapUtils.applyMaskFromResource(
                    leftImage.getContext(),
                    data[
                        getPhotoItems()[0].photoPath
                    ], R.drawable.drawableId2131231225
                )
            )
        }
        val rightImage: ImageView? = layout.findViewById<ImageView>(R.id.viewId2131362778)
        // The right view is left untouched when there is no second photo, matching the single
        // request built for a one-item list.
        val rightPhoto = getPhotoItems().getOrNull(1)
        if (rightImage != null && rightPhoto != null) {
            rightImage.setImageBitmap(
                BitmapUtils.applyMaskFromResource(
                    rightImage.getContext(),
                    data[
                        rightPhoto.photoPath
                    ], R.drawable.drawableId2131231225
                )
            )
        }
    }

    override fun getTitleSize(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }

    override fun galleryRes(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }
}
