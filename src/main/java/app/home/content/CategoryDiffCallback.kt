/*
 * Compares two untyped lists for DiffUtil in a RecyclerView. Item identity is plain equals, and
 * whether contents are the same depends on each BlueskyCommonData's contentType.
 */
package app.home.content

import androidx.recyclerview.widget.DiffUtil
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia

class CategoryDiffCallback(private val oldList: List<*>, private val newList: List<*>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Uses the elements' equals, so two null entries count as the same item.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Every non-null element must be a BlueskyCommonData, or this cast throws
        // ClassCastException.
        val oldData = oldList[oldItemPosition] as BlueskyCommonData?
        val newData = newList[newItemPosition] as BlueskyCommonData?

        if (oldData == null || newData == null || oldData.contentType != newData.contentType) {
            return false
        }


        // Once types match, items of types 1 to 4 are always reported unchanged.
        if (oldData.contentType == 1 ||
            oldData.contentType == 4 ||
            oldData.contentType == 2 ||
            oldData.contentType == 3 ) {

            return true
        } else if (oldData.contentType == 0) {
            // Type 0 items must be BlueskyEvviNia. They are unchanged only if both id and
            // mobile_likes match, so a new like count causes a rebind.
            var old = oldData as BlueskyEvviNia
            var new = newData as BlueskyEvviNia

            return (old.id == new.id && old.mobile_likes == new.mobile_likes)
        } else {
            // Any other type is always reported as changed.
            return false
        }
    }
}
