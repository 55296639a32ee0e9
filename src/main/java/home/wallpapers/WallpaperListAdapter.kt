/*
 * Builds the wallpaper cards for a RecyclerView and fills each from a BlueskyLiveWallpaper. A new
 * holder gets its size from the parent's width, and binding sets the text before passing the
 * preview URL to the optional imageLoader.
 */
package home.wallpapers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemHomeContentBinding
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import dranotia.DensityUtils

class WallpaperListAdapter(
    private val context: Context,
    val imageLoader: ((String?, ImageView, ImageView) -> Unit)?
) : BaseListAdapter<Any>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemHomeContentBinding.inflate(LayoutInflater.from(context), parent, false)
        applyItemLayout(parent, binding.root)
        return WallpaperViewHolder(binding)
    }

    /**
     * Height is one third of (parent width minus itemRow) times a fixed ratio; with width 1080 and
     * itemRow 12, itemWidth is 356 and the height 596.8 truncates to 596.
     */
    fun applyItemLayout(parent: ViewGroup, itemRoot: ViewGroup) {

        val itemRow = DensityUtils.dpToPx(context, 4f)
        val availableWidth = parent.width - itemRow
        val itemWidth = availableWidth / 3.0f

        // 每行三张卡片，高度按固定宽高比计算
        val itemHeight = itemWidth * 1.6763005f

        // The cast holds because inflate received the RecyclerView parent, which supplies the
        // item's layout params.
        val layoutParams = itemRoot.layoutParams as RecyclerView.LayoutParams
        layoutParams.height = itemHeight.toInt()
        layoutParams.marginStart = itemRow
        layoutParams.marginEnd = itemRow
        itemRoot.layoutParams = layoutParams
    }

    inner class WallpaperViewHolder(binding: ItemHomeContentBinding) :
        BaseViewHolder(binding) {

        override fun bind(item: Any?, position: Int) {
            bindWallpaper(item as BlueskyLiveWallpaper?, position)
        }

        open fun bindWallpaper(wallpaper: BlueskyLiveWallpaper?, position: Int) {
            // A null item leaves the card's views unchanged.
            if (wallpaper == null) return

            val viewBinding = binding as ItemHomeContentBinding
            viewBinding.run {
                detailText.text = wallpaper.wname
                subtitleText.text = wallpaper.mobile_likes.toString()

                bindExtras(wallpaper, this)
                // With no imageLoader, no preview is loaded.
                imageLoader?.invoke(wallpaper.mobile_preview_jpg, ivCover, ivCoverBg)
            }
        }

        fun bindExtras(wallpaper: BlueskyLiveWallpaper, binding: ItemHomeContentBinding) {}
    }
}
