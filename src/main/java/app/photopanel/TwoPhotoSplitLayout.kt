/*
 * Stacks two photos at full width and half height, photo 0 in slot_5 and photo 1 in slot_4. It
 * uses the base class image size and mCornerRadius, and at least two items are required.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

class TwoPhotoSplitLayout(context: Context,tag:String) : PhotoBaseWidget(context,tag) {
    override fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        layout.findViewById<ImageView>(R.id.slot_5)?.setImageBitmap(data[photoItems[0].photoPath])
        layout.findViewById<ImageView>(R.id.slot_4)?.setImageBitmap(data[photoItems[1].photoPath])
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_two_split
    }

    override fun addImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        // The height is halved by integer division, so an odd height of 301 gives 150 px per cell,
        // leaving one pixel uncovered.
        imagePaths.add(ImageInfo(mImages[0].photoPath,getImageWidth(),getImageHeight()/2,mCornerRadius,true))
        imagePaths.add(ImageInfo(mImages[1].photoPath,getImageWidth(),getImageHeight()/2,mCornerRadius,true))
    }
}
