/*
 * A four-photo panel widget. addImagePaths requests the first four photo paths, all at one square
 * size. bindImages then places each loaded bitmap in its view by looking up that photo's path in
 * the result map. Both methods index items 0 to 3 directly, so the photo lists need at least four
 * entries or an IndexOutOfBoundsException is thrown. If two items share a path, they map to the
 * same bitmap.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

/**
 * 四照片尺寸2
 */
open class FourPhotoLayout2(context: Context, tag: String) : PhotoBaseWidget(context, tag) {
    /**
     * The square edge used for all four photo requests, separate from the getImageWidth and
     * getImageHeight values this class overrides.
     */
    private var imageSize = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165332)


    override fun getLayoutId(): Int = R.layout.layoutId2131558516

    override fun getImageHeight(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)

    override fun getImageWidth(): Int =
        context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)

    /**
     * 绑定照片数据
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        // If a path has no bitmap in the map, the view gets null and shows nothing.
        layout.findViewById<ImageView>(R.id.viewId2131362775)
            ?.setImageBitmap(data[photoItems[0].photoPath])
        layout.findViewById<ImageView>(R.id.viewId2131362773)
            ?.setImageBitmap(data[photoItems[1].photoPath])
        layout.findViewById<ImageView>(R.id.viewId2131362774)
            ?.setImageBitmap(data[photoItems[2].photoPath])
        layout.findViewById<ImageView>(R.id.viewId2131362778)
            ?.setImageBitmap(data[photoItems[3].photoPath])
    }

    /**
     * 填充图片路径
     */
    override fun addImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        // All four requests pass 1 in the slot where BaseGalleryWidget passes its corner radius,
        // and they are added in the order that bindImages reads them back.
        imagePaths.add(
            ImageInfo(
                mImages[0].photoPath,
                imageSize, imageSize, 1, true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[1].photoPath, imageSize,
                imageSize, 1, true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[2].photoPath, imageSize,
                imageSize, 1, true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[3].photoPath, imageSize,
                imageSize, 1, true
            )
        )
    }

}
