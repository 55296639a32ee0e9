/*
 * Shows one wide photo and two small ones. Photo 0 is requested at the full panel size and bound
 * to slot_4, while photos 1 and 2 go to slot_3 and slot_1. Requests and binding both run in list
 * order and match by photo path, so at least three items are needed.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

open class ThreePhotoOffsetLayout(context: Context, tag:String) : PhotoBaseWidget(context,tag) {
    override fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        layout.findViewById<ImageView>(R.id.slot_4)?.setImageBitmap(data[photoItems[0].photoPath])
        layout.findViewById<ImageView>(R.id.slot_3)?.setImageBitmap(data[photoItems[1].photoPath])
        layout.findViewById<ImageView>(R.id.slot_1)?.setImageBitmap(data[photoItems[2].photoPath])
    }

    override fun addImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        // The first photo is requested at full_width by panel_small_height with mCornerRadius. The
        // other two use top_gap for both sizes, with a factor of 1.
        imagePaths.add(ImageInfo(mImages[0].photoPath, getImageWidth(), getImageHeight(), mCornerRadius, true))
        imagePaths.add(ImageInfo(mImages[1].photoPath,gap,gap,1,true))
        imagePaths.add(ImageInfo(mImages[2].photoPath,gap,gap,1,true))
    }

    /**
     * Together with getImageHeight, this sizes only the first request. For example, with
     * full_width at 1000 px and panel_small_height at 300 px, the lead photo is requested at 1000
     * by 300.
     */
    override fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.full_width)
    }

    override fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.panel_small_height)
    }

    var gap=context.resources.getDimensionPixelSize(R.dimen.top_gap)

    override fun getLayoutId(): Int {
        return R.layout.layout_three_offset
    }
}
