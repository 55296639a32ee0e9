/*
 * A two-photo panel widget. addImagePaths requests the first photo at the inherited image width
 * and height with mCornerRadius. The second photo is requested at a square size, with spacing in
 * the slot the first request uses for mCornerRadius. bindImages places the two loaded bitmaps by
 * path, and both methods need at least two photo items.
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
 * 双照片尺寸2
 */
class TwoPhotoLayout2(context: Context, tag: String) : PhotoBaseWidget(context, tag) {
    /**
     * Used only as the square edge of the second photo request.
     */
    private var imageSize =
        context.resources.getDimensionPixelSize(R.dimen.dimenId2131165337)
    private var spacing = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165336)
    override fun getLayoutId(): Int = R.layout.layoutId2131558531

    /**
     * 绑定照片数据
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        // A path missing from the map sets null, which leaves that view empty.
        layout.findViewById<ImageView>(R.id.viewId2131362771)
            ?.setImageBitmap(data[photoItems[0].photoPath])
        layout.findViewById<ImageView>(R.id.viewId2131362781)
            ?.setImageBitmap(data[photoItems[1].photoPath])
    }

    /**
     * 填充图片路径
     */
    override fun addImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
         // getImageWidth and getImageHeight are not overridden in this class, so the first photo
         // takes PhotoBaseWidget's dimensions.
         imagePaths.add(
            ImageInfo(
                mImages[0].photoPath,
                getImageWidth(), getImageHeight(), mCornerRadius, true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[1].photoPath, imageSize,
                imageSize, spacing, true
            )
        )
    }
}
