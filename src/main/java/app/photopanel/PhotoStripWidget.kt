/*
 * Three-photo variant of PhotoBaseWidget with its own layout and snapshot size. Each photo is
 * requested as a photoSize square with corner radius 1 instead of mCornerRadius, and is bound to
 * one of three image views. Both addImagePaths and bindImages use indexes 0 to 2, so at least
 * three photo items are required.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

open class PhotoStripWidget(context: Context, tag: String) : PhotoBaseWidget(context, tag) {
    /**
     * A single dimension is used for both width and height, so the photo size does not depend on
     * getImageWidth or getImageHeight.
     */
    private var photoSize = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165332)
    override fun getLayoutId(): Int {
        return R.layout.pqid5bchr
    }

    override fun addImagePaths(
        imagePaths: MutableList<ImageInfo>,
        mImages: List<PhotoItem>
    ) {
        // mImages is the list just assigned to photoItems; with fewer than three items this throws
        // before any loading starts.
        imagePaths.add(ImageInfo(mImages[0].photoPath, photoSize, photoSize, 1, centerCrop = true))
        imagePaths.add(ImageInfo(mImages[1].photoPath, photoSize, photoSize, 1, centerCrop = true))
        imagePaths.add(ImageInfo(mImages[2].photoPath, photoSize, photoSize, 1, centerCrop = true))
    }

    /**
     * The index order here must match addImagePaths, and a view missing from the layout is
     * skipped.
     */
    override fun bindImages(
        layout: View,
        data: Map<String, Bitmap?>
    ) {
        val top = layout.findViewById<ImageView?>(R.id.viewId2131362775)
        top?.setImageBitmap(data[photoItems[0].photoPath])

        val topLeft = layout.findViewById<ImageView?>(R.id.viewId2131362772)
        topLeft?.setImageBitmap(data[photoItems[1].photoPath])

        val topRight = layout.findViewById<ImageView?>(R.id.viewId2131362778)
        topRight?.setImageBitmap(data[photoItems[2].photoPath])
    }

    /**
     * Because the base class calls these methods, the overrides also resize the background, the
     * border requests and the final snapshot.
     */
    override fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    override fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }
}
