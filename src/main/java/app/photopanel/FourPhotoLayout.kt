/*
 * Fills a four-slot grid with bitmaps. addImagePaths queues one ImageInfo request per photo, and
 * bindImages later reads the loaded bitmaps back by photo path into grid_slot_1 to grid_slot_4.
 * Both methods use indexes 0 to 3 in the same order, so each list must hold at least four items or
 * an IndexOutOfBoundsException is thrown.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

open class FourPhotoLayout(context: Context,tag:String) : PhotoBaseWidget(context,tag) {
    /**
     * A path missing from data yields null, which clears that ImageView, and a slot absent from
     * the layout is skipped by the safe call.
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        layout.findViewById<ImageView>(R.id.grid_slot_1)?.setImageBitmap(data[photoItems[0].photoPath])
        layout.findViewById<ImageView>(R.id.grid_slot_2)?.setImageBitmap(data[photoItems[1].photoPath])
        layout.findViewById<ImageView>(R.id.grid_slot_3)?.setImageBitmap(data[photoItems[2].photoPath])
        layout.findViewById<ImageView>(R.id.grid_slot_4)?.setImageBitmap(data[photoItems[3].photoPath])
    }

    override fun addImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        // Each request uses gap for both width and height, not getImageWidth or getImageHeight.
        imagePaths.add(ImageInfo(mImages[0].photoPath,gap,gap,1,true))
        imagePaths.add(ImageInfo(mImages[1].photoPath,gap,gap,1,true))
        imagePaths.add(ImageInfo(mImages[2].photoPath,gap,gap,1,true))
        imagePaths.add(ImageInfo(mImages[3].photoPath,gap,gap,1,true))
    }

    override fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.full_width)
    }

    override fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.panel_small_height)
    }


    var gap=context.resources.getDimensionPixelSize(R.dimen.top_gap)

    override fun getLayoutId(): Int {
        return R.layout.layout_four_photo
    }
}
