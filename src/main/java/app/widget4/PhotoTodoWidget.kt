package app.widget4

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.todolist.data.BlueskyTodoListConfig

open class PhotoTodoWidget(context: Context, tag: String) : BaseTodoWidget(context, tag) {

    override val layoutId: Int
        get() = R.layout.todo_item_staggered_photo

    override val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.appt_item_new_width)

    override val itemHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.appt_item_new_height)

    override fun buildImageEntries(config: BlueskyTodoListConfig): MutableList<ImageInfo> {
        val imageEntries = super.buildImageEntries(config)
        // A null photo list adds nothing, which leaves only the base entries.
        for (photoItem in (config.pinnedPhotoList ?: emptyList())) {
            imageEntries.add(
                ImageInfo(
                    path = photoItem.photoPath,
                    width = DensityUtils.dpToPx(photoItem.widthDP),
                    height = DensityUtils.dpToPx(photoItem.heightDP)
                )
            )
        }
        return imageEntries
    }

    override fun bindLayout(
        config: BlueskyTodoListConfig,
        view: View,
        loadedImages: Map<String, Bitmap?>
    ) {
        val title = view.findViewById<TextView>(R.id.title)
        applyTextStyle(title, config.titleDesc, fontColor, fontFamily)

        val photoItems = config.pinnedPhotoList
        // Only the first two pinned photos are placed. The first also receives the font color as
        // its tint, while the second is set without a tint.
        if (!photoItems.isNullOrEmpty()) {
            // First pinned photo
            val photoPin = view.findViewById<ImageView>(R.id.iv_pin_img1)
            setPreviewBitmap(photoPin, loadedImages[photoItems[0].photoPath])
            setImageTint(photoPin, fontColor)

            // Second pinned photo (if exists)
            if (photoItems.size > 1) {
                val photoPin2 = view.findViewById<ImageView>(R.id.iv_pin_img2)
                setPreviewBitmap(photoPin2, loadedImages[photoItems[1].photoPath])
            }
        }
    }
}
