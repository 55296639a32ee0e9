/*
 * Two-photo variant of PhotoBaseWidget with its own layout. It requests two photoSize squares with
 * corner radius 1, then passes each bitmap through a resource mask before showing it. It uses a
 * different BitmapUtils from the base class import. At least two photo items are needed, because
 * both methods index 0 and 1.
 */
package app.photopanel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.BitmapUtils
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

class PhotoTwoWidget(context: Context, tag: String) : PhotoBaseWidget(context, tag) {
    /**
     * One dimension is used for both sides, so the loaded photos are square whatever the widget's
     * width and height are.
     */
    private var photoSize = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165332)

    override fun getLayoutId(): Int {
        return R.layout.layoutId2131558523
    }

    override fun addImagePaths(
        imagePaths: MutableList<ImageInfo>,
        mImages: List<PhotoItem>
    ) {
        // With fewer than two items this throws IndexOutOfBoundsException before any image is
        // requested.
        imagePaths.add(ImageInfo(mImages[0].photoPath, photoSize, photoSize, 1, centerCrop = true))
        imagePaths.add(ImageInfo(mImages[1].photoPath, photoSize, photoSize, 1, centerCrop = true))
    }

    override fun bindImages(
        layout: View,
        data: Map<String, Bitmap?>
    ) {
        // Each photo is passed through applyMaskFromResource with the same drawable at bind time,
        // in addition to the centerCrop flag on the load request.
        val leftView = layout.findViewById<ImageView?>(R.id.viewId2131362775)
        // The explicit null check means the mask call runs only when the view exists, and the
        // view's own context is used to look up the mask drawable.
        if (leftView != null) {
            leftView.setImageBitmap(
                BitmapUtils.applyMaskFromResource(
                    leftView.context,
                    data[photoItems[0].photoPath], R.drawable.drawableId2131231209
                )
            )
        }

        val rightView = layout.findViewById<ImageView?>(R.id.viewId2131362778)
        if (rightView != null) {
            rightView.setImageBitmap(
                BitmapUtils.applyMaskFromResource(
                    rightView.context,
                    data[photoItems[1].photoPath], R.drawable.drawableId2131231209
                )
            )
        }
    }
}
