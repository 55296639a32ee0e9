/*
 * Base list adapter for theme items, where each item's contentType is its view type. It adds a
 * footer item at most once and replaces the list using a diff. ThemeViewHolder casts each item to
 * BlueskyBaseThemeData and forwards it to a bindTheme extension that does nothing unless a
 * subclass overrides it.
 */
package app.theme.list

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import app.databinding.RelativeTextBinding
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.theme.data.BlueskyBaseThemeData

abstract class ThemeListAdapter(context: Context) : BaseListAdapter<BlueskyCommonData>(context) {

    var footerAdded : Boolean = false

    var context: Context = context

    override fun getItemViewType(position: Int): Int {
        return (getItem(position) as BlueskyCommonData).contentType
    }

    inner class ThemeViewHolder(
        binding: RelativeTextBinding
    ) : BaseViewHolder(binding) {

        /**
         * A null item, or one that is not a BlueskyBaseThemeData, makes this cast throw.
         */
        override fun bind(data: BlueskyCommonData?, position: Int) {
            (data as BlueskyBaseThemeData).bindTheme(position)
        }

        open fun BlueskyBaseThemeData.bindTheme(position: Int) {}
    }
    
    fun addFooter() {
        // The flag is set only here and never cleared, so every later call does nothing, even
        // after updateData has replaced the items.
        if (footerAdded) return

        footerAdded = true

        // 列表底部项
        val data = BlueskyBaseThemeData(
            3
        )
        addItem(data)
    }


    open fun updateData(newDataList: ArrayList<BlueskyCommonData>) {
        try {
            // The old list is taken before setItems so the diff compares old against new.
            // dispatchUpdatesTo runs after setItems so the adapter already holds the new list when
            // the notifications arrive. Passing true turns on move detection.
            val oldDataList = items

            //引入DiffUtil
            val diffResult = DiffUtil.calculateDiff(
                ThemeDiffCallback(oldDataList, newDataList),
                true
            )

            setItems(newDataList)
            //最后，调用 dispatchUpdatesTo() 更新列表即可。
            diffResult.dispatchUpdatesTo(this)
        } catch (exception: Exception) {
            // If diffing throws, the new list is still applied, but without the diff's update
            // calls.
            setItems(newDataList)
            exception.printStackTrace()
        }
    }
}
