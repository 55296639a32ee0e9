/*
 * Places three equally sized photos into slot_1, slot_2 and slot_3 in list order. Each photo is
 * requested at item_gap pixels square with a factor of 1, then matched back by path when
 * bindImages runs. Both methods need at least three items.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

open class ThreePhotoLayout(context: Context,tag:String) : PhotoBaseWidget(context,tag) {
    /**
     * A null bitmap for an unloaded path clears its slot rather than keeping the earlier image.
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        layout.findViewById<ImageView>(R.id.slot_1)?.setImageBitmap(data[photoItems[0].photoPath])
        layout.findViewById<ImageView>(R.id.slot_2)?.setImageBitmap(data[photoItems[1].photoPath])
        layout.findViewById<ImageView>(R.id.slot_3)?.setImageBitmap(data[photoItems[2].photoPath])
    }

    override fun addImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        imagePaths.add(ImageInfo(mImages[0].photoPath,gap,gap,1,true))
        imagePaths.add(ImageInfo(mImages[1].photoPath,gap,gap,1,true))
        imagePaths.add(ImageInfo(mImages[2].photoPath,gap,gap,1,true))
    }

    override fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.panel_image_width)
    }

    override fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.panel_image_height)
    }

    /**
     * A pixel size, so a fractional dimension is rounded rather than truncated as
     * getDimensionPixelOffset does for the image size.
     */
    var gap=context.resources.getDimensionPixelSize(R.dimen.item_gap)

    override fun getLayoutId(): Int {
        return R.layout.layout_three_photo
    }
}
