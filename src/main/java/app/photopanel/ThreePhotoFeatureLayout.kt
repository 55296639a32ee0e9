/*
 * Lays out one feature photo and two smaller ones. addImagePaths queues three requests in photo
 * order, and bindImages places the loaded bitmaps by path: photo 0 goes to slot_4, photo 1 to
 * slot_1 and photo 2 to slot_3. Both methods index 0 to 2, so fewer than three items throws.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

open class ThreePhotoFeatureLayout(context: Context, tag: String) : PhotoBaseWidget(context,tag) {
    /**
     * Lookups go through photoItems, but the requests were built from mImages, so a bitmap lands
     * only if the two lists share the same paths.
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        layout.findViewById<ImageView>(R.id.slot_4)?.setImageBitmap(data[photoItems[0].photoPath])
        layout.findViewById<ImageView>(R.id.slot_1)?.setImageBitmap(data[photoItems[1].photoPath])
        layout.findViewById<ImageView>(R.id.slot_3)?.setImageBitmap(data[photoItems[2].photoPath])
    }

    override fun addImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        // Only the first request uses the full panel size and mCornerRadius. The other two use
        // top_gap2 for both sizes and item_gap2 as the fourth argument.
        imagePaths.add(ImageInfo(mImages[0].photoPath, getImageWidth(), getImageHeight(), mCornerRadius, true))
        imagePaths.add(ImageInfo(mImages[1].photoPath,gap,gap,innerGap,true))
        imagePaths.add(ImageInfo(mImages[2].photoPath,gap,gap,innerGap,true))
    }

    override fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.panel_image_width)
    }

    override fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.panel_image_height)
    }

    /**
     * Both gaps use getDimensionPixelSize, which rounds and keeps a non-zero dimension at least 1
     * px, unlike the truncating getDimensionPixelOffset above.
     */
    var gap=context.resources.getDimensionPixelSize(R.dimen.top_gap2)
    var innerGap=context.resources.getDimensionPixelSize(R.dimen.item_gap2)

    override fun getLayoutId(): Int {
        return R.layout.layout_three_feature
    }
}
