/*
 * Supplies a DiffUtil callback over two lists of nullable BlueskyCommonData. Item identity is
 * plain equality. For content checks, items whose contentType is 0 on both sides go to the
 * subclass's isSameContent, and every other pair falls back to equality.
 */
package app.ui.base

import androidx.recyclerview.widget.DiffUtil

import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData

abstract class CommonDataDiffCallback(
    private val oldList: List<BlueskyCommonData?>,
    private val newList: List<BlueskyCommonData?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // A null on either side always counts as changed contents, so two nulls match as the same
        // item but are still rebound.
        return if (oldItem == null || newItem == null) {
            false
        } else if ((oldItem.contentType == newItem.contentType) && (oldItem.contentType == 0))
            isSameContent(oldItem, newItem)
        else
            oldItem == newItem
    }

    abstract fun isSameContent(oldItem: BlueskyCommonData, newItem: BlueskyCommonData): Boolean
}
