/*
 * Shows two photos, photo 0 in slot_1 and photo 1 in slot_3. Each is requested item_half_gap
 * pixels square with a factor of 1 and matched back by path, so both lists need two items.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

class TwoPhotoLayout(context: Context,tag:String) : PhotoBaseWidget(context,tag) {
    override fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        // A path with no loaded bitmap clears its slot, and a missing slot view is skipped.
        layout.findViewById<ImageView>(R.id.slot_1)?.setImageBitmap(data[photoItems[0].photoPath])
        layout.findViewById<ImageView>(R.id.slot_3)?.setImageBitmap(data[photoItems[1].photoPath])
    }



    override fun addImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        imagePaths.add(ImageInfo(mImages[0].photoPath,gap,gap,1,true))
        imagePaths.add(ImageInfo(mImages[1].photoPath,gap,gap,1,true))
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_two_photo
    }

    var gap=context.resources.getDimensionPixelSize(R.dimen.item_half_gap)
}
