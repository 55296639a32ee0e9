/*
 * Compares two snapshots of list rows for DiffUtil. Rows are the same item only when they are
 * equal. Their contents match either when they are equal or by row kind: ad rows of content type 4
 * always match, category rows of type 10 match on category name, and other render configs match
 * when their detail lists have the same preview images in the same order.
 */
package app.widget.theme

import androidx.recyclerview.widget.DiffUtil
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.widget.home.data.WidgetListRenderConfig

class ListDiffCallback(
    private val oldList: List<BlueskyCommonData>,
    private val newList: List<BlueskyCommonData>,
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Out-of-range positions report a change instead of throwing.
        if (oldItemPosition >= oldList.size || newItemPosition >= newList.size) {
            return false
        }

        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        if (oldItem == newItem) {
            return true
        }

        if (oldItem.contentType != newItem.contentType) {
            return false
        }

        // native ad rows
        if (oldItem.contentType == 4) {
            return true
        }

        // Rows that are not render configs are treated as changed.
        val oldConfig = oldItem as? WidgetListRenderConfig ?: return false
        val newConfig = newItem as? WidgetListRenderConfig ?: return false

        if (oldConfig.type != newConfig.type) {
            return false
        }

        // category title rows
        if (oldConfig.type == 10) {
            return oldConfig.category?.name == newConfig.category?.name
        }

        val oldDetails = oldConfig.datas
        val newDetails = newConfig.datas
        if (oldDetails.size != newDetails.size) {
            return false
        }
        // For example, two rows with the same three previews match even if other detail fields
        // differ, because only previewImg is compared.
        for (i in oldDetails.indices) {
            if (oldDetails[i].previewImg != newDetails[i].previewImg) {
                return false
            }
        }
        return true
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
