/*
 * Tells DiffUtil how old and new feed lists differ: item identity uses plain equality, while
 * content equality casts items to the common bean and compares them by content type.
 */
package app.feed

import androidx.recyclerview.widget.DiffUtil

import com.selsator.livewallpaper.component.common.beans.BlueskyCollectionData
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData

class FeedDiffCallback(
    val oldList: List<*>,
    val newList: List<*>,
) : DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A non-null item of any other class throws ClassCastException here, and a null item makes
        // the contents count as changed.
        val oldItem = oldList[oldItemPosition] as BlueskyCommonData?
        val newItem = newList[newItemPosition] as BlueskyCommonData?
        if (oldItem == null || newItem == null) {
            return false
        }
        if (oldItem.contentType != newItem.contentType) {
            return false
        }
        // Type 0 items must also be collection beans, or the casts below throw.
        when (oldItem.contentType) {
            // Collections are compared by id and like count
            0 -> {
                val oldCollection = oldItem as BlueskyCollectionData
                val newCollection = newItem as BlueskyCollectionData
                return oldCollection.id == newCollection.id
                        && oldCollection.likes == newCollection.likes
            }

            // Other known types count as unchanged once the type matches
            1, 2, 3, 4 -> return true
        }
        // Any content type outside 0 to 4 counts as changed, so DiffUtil rebinds it.
        return false
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

}
