/*
 * Tells DiffUtil how two ListItem lists differ, using equals both for identity and for content, so
 * an item whose equals result changes is treated as removed and inserted rather than updated in
 * place.
 */
package wfit

import androidx.recyclerview.widget.DiffUtil
import app.wallpaper.item.ListItem

class WallpaperDiffCallback(
    private val oldList: List<ListItem>,
    private val newList: List<ListItem>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return if (oldItem != null && newItem != null) {
            oldItem == newItem
        } else {
            false
        }
    }
}
