/*
 * Three-photo variant of PhotoBaseWidget that keeps the base snapshot size but uses its own
 * layout. The first photo is requested at full width and half height, and the other two at half
 * width and half height each. For example, a 400 by 300 widget asks for one 400 by 150 bitmap and
 * two 200 by 150 bitmaps. Integer division drops the remainder for odd sizes.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

class PhotoThreeWidget(context: Context, tag: String) : PhotoBaseWidget(context, tag) {
    override fun getLayoutId(): Int {
        return R.layout.layoutId2131558527
    }

    /**
     * Requires at least three items, and the position of each item decides the size it is loaded
     * at.
     */
    override fun addImagePaths(
        imagePaths: MutableList<ImageInfo>,
        mImages: List<PhotoItem>
    ) {
        imagePaths.add(
            ImageInfo(
                mImages[0].photoPath,
                getImageWidth(),
                getImageHeight() / 2,
                mCornerRadius,
                centerCrop = true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[1].photoPath,
                getImageWidth() / 2,
                getImageHeight() / 2,
                mCornerRadius,
                centerCrop = true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[2].photoPath,
                getImageWidth() / 2,
                getImageHeight() / 2,
                mCornerRadius,
                centerCrop = true
            )
        )
    }

    /**
     * Photo 0 goes to the view that received the full-width size; swapping indexes here would put
     * a bitmap sized for one cell into another.
     */
    override fun bindImages(
        layout: View,
        data: Map<String, Bitmap?>
    ) {
        val top = layout.findViewById<ImageView?>(R.id.viewId2131362781)
        top?.setImageBitmap(data[photoItems[0].photoPath])

        val topLeft = layout.findViewById<ImageView?>(R.id.viewId2131362775)
        topLeft?.setImageBitmap(data[photoItems[1].photoPath])

        val topRight = layout.findViewById<ImageView?>(R.id.viewId2131362778)
        topRight?.setImageBitmap(data[photoItems[2].photoPath])
    }
}
