/*
 * Compares two item lists for DiffUtil: item identity is plain equality, while content equality
 * depends on each item's contentType.
 */
package app.live.ui

import androidx.recyclerview.widget.DiffUtil
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper

class WallpaperDiffCallback(
    private val oldList: List<*>,
    private val newList: List<*>,
) : DiffUtil.Callback() {
    override fun getOldListSize() = this.oldList.size

    override fun getNewListSize() = this.newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return this.oldList[oldItemPosition] == this.newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        with(oldList) {
            // Out-of-range positions count as changed rather than throwing.
            if (oldItemPosition >= this.size || newItemPosition >= newList.size) {
                return false
            }
        }
        val oldData = this.oldList[oldItemPosition] as BlueskyCommonData
        val newData = this.newList[newItemPosition] as BlueskyCommonData
        with(Pair(oldData, newData)) {
            // Items that switched type are always treated as changed.
            if (first?.contentType != second?.contentType) {
                return false
            }
            first?.apply {
                return when (contentType) {
                    // These types compare equal once their types match, so this check never
                    // rebinds their rows.
                    1, 4, 2, 3 -> true
                    0 -> {
                        // Type 0 items must be BlueskyLiveWallpaper; the same id with likes of 10
                        // versus 11 returns false, so the row rebinds to show the new count.
                        val oldWallpaper = this as BlueskyLiveWallpaper
                        val newWallpaper = newData as BlueskyLiveWallpaper
                        oldWallpaper.wallpaper_id == newWallpaper.wallpaper_id &&
                                oldWallpaper.mobile_likes == newWallpaper.mobile_likes
                    }
                    else -> false
                }
            }
            return false
        }
    }
}
