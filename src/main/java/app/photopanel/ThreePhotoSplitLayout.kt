/*
 * Splits the panel into a tall left half and two quarter cells. Photo 0 goes to slot_1 and photos
 * 1 and 2 go to slot_5 and slot_4, each requested with mCornerRadius; three items are required.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

class ThreePhotoSplitLayout(context: Context,tag:String) : PhotoBaseWidget(context,tag) {
    override fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        layout.findViewById<ImageView>(R.id.slot_1)?.setImageBitmap(data[photoItems[0].photoPath])
        layout.findViewById<ImageView>(R.id.slot_5)?.setImageBitmap(data[photoItems[1].photoPath])
        layout.findViewById<ImageView>(R.id.slot_4)?.setImageBitmap(data[photoItems[2].photoPath])
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_three_split
    }

    override fun addImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        // Widths and heights are halved by integer division. With a 601 by 300 panel, photo 0 is
        // 300 by 300 and the other two are 300 by 150. The size comes from the base class getters,
        // since this class does not override them.
        imagePaths.add(ImageInfo(mImages[0].photoPath,getImageWidth()/2,getImageHeight(),mCornerRadius,true))
        imagePaths.add(ImageInfo(mImages[1].photoPath,getImageWidth()/2,getImageHeight()/2,mCornerRadius,true))
        imagePaths.add(ImageInfo(mImages[2].photoPath,getImageWidth()/2,getImageHeight()/2,mCornerRadius,true))
    }
}
