/*
 * Fills a RecyclerView with preview cards, each inflated from the same card layout and loaded with
 * the item's small image URL, square and with rounded corners. getItemViewType tags the last row
 * with TYPE_PREVIEW, but onCreateViewHolder builds the same holder for every view type.
 */
package app.lanrino

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CardImageBinding
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.component.theme.data.BlueskyPreviewInfo
import com.selsator.livewallpaper.utils.DensityUtils
import image.ImageLoader
import zenvolin.DrawableIds

class WallpaperPreviewAdapter(context: Context): BaseListAdapter<Any>(context) {
    private var context: Context = context

    companion object {
        const val TYPE_PREVIEW = 3
    }

    inner class PreviewViewHolder(viewBinding: CardImageBinding) : BaseViewHolder(viewBinding) {

        private val viewBinding = viewBinding

        override fun bind(item: Any?, position: Int) {
            // The cast throws ClassCastException for any item that is not a BlueskyPreviewInfo,
            // null included.
            bind(item as BlueskyPreviewInfo, position)
        }

        private fun bind(data: BlueskyPreviewInfo, position: Int) {
            // The same value is passed as both width and height, so the loaded image is square.
            val imageSize = DrawableIds.randomSecondaryDrawableId()
            ImageLoader.loadWithCorners(
                data.smallImageUrl,
                viewBinding.image,
                imageSize,
                imageSize,
                DensityUtils.dpToPx(8f)
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 5 items only position 4 gets TYPE_PREVIEW; an empty list marks no row.
        if (items.size - 1 == position) {
            return TYPE_PREVIEW
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PreviewViewHolder(
            CardImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
