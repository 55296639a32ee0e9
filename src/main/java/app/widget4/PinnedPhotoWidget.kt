/*
 * Renders a pinned-photo widget by adding the config's photo items, sized from dp to pixels, to
 * the parent's image entries. It then binds the title, up to three pinned photos and the first
 * photo item from the bitmap map keyed by photo path.
 */
package app.widget4

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.todolist.data.BlueskyTodoListConfig

class PinnedPhotoWidget(context: Context, tag: String) : PhotoTodoWidget(context, tag) {

    override val layoutId: Int get() {
        return R.layout.widget_pinned_photo
    }

    /**
     * Width and height come from dimension resources, truncated to whole pixels by
     * getDimensionPixelOffset.
     */
    override val itemWidth: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_item_width)
    }

    override val itemHeight: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_item_height)
    }

    fun hasPhotoBackground(): Boolean {
        return true
    }

    /**
     * Keeps the parent's entries and appends one per photo item, while a null list adds nothing.
     */
    override fun buildImageEntries(config: BlueskyTodoListConfig): MutableList<ImageInfo> {
        val entries = super.buildImageEntries(config)
        config.photoItemList?.let {
            val bigPhotoSelected = it
            for (photoItem in bigPhotoSelected) {
                entries.add(
                    ImageInfo(
                        photoItem.photoPath,
                        DensityUtils.dpToPx(photoItem.widthDP),
                        DensityUtils.dpToPx(photoItem.heightDP)
                    )
                )
            }
        }
        return entries
    }

    override fun bindLayout(
        config: BlueskyTodoListConfig,
        layout: View,
        data: Map<String, Bitmap?>
    ) {
        val titleView = layout.findViewById<TextView>(R.id.tv_title)
        applyTextStyle(
            titleView,
            config.titleDesc,
            this.fontColor,
            fontFamily
        )
        config.pinnedPhotoList?.let {
            if(!it.isEmpty()){
                val bindImage = layout.findViewById<ImageView>(R.id.iv_pin_img1)
                // data.get returns null for a path not in the map, and that null is passed on
                // unchanged.
                setPreviewBitmap(bindImage, data.get(it.get(0).photoPath))
                // Slots fill in list order, so one pinned photo fills only iv_pin_img1 and three
                // or more fill all three, with any extras ignored.
                if (it.size > 1) {
                    val bindImage = layout.findViewById<ImageView>(R.id.iv_pin_img2)
                    setPreviewBitmap(bindImage, data.get(it.get(1).photoPath))
                }
                if (it.size > 2) {
                    val bindImage = layout.findViewById<ImageView>(R.id.iv_pin_img3)
                    setPreviewBitmap(bindImage, data.get(it.get(2).photoPath))

                }
            }
        }

        // Only the first photo item is bound here, though buildImageEntries adds an entry for
        // every item.
        config.photoItemList?.let {
            if(!it.isEmpty()){
                val byId = layout.findViewById<ImageView>(R.id.iv_photo1)
                setPreviewBitmap(byId, data.get(it.get(0).photoPath))
            }
        }
    }
}
