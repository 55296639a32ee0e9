/*
 * Renders a mixed list of widget rows: category headers, image rows in four layouts, native ad
 * rows and blank fallbacks. getItemViewType takes a row's type from its render config or else from
 * the base adapter. onCreateViewHolder maps that type to a holder and picks the tile sizes for
 * image rows. onBindViewHolder binds each row by its holder class and hands over the current click
 * listeners. updateData diffs the old items against the new ones, swaps the list, then dispatches
 * the changes.
 */
package app.widget.theme

import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FrameItemBinding
import app.databinding.TitleTextBinding
import app.databinding.TitledRowBinding
import app.theme.list.ThemeListAdapter
import com.selsator.livewallpaper.adhelper.NativeAdViewHolder
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.theme.data.BlueskyCategory
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.component.widget.home.data.WidgetListRenderConfig

class WidgetListAdapter(val ownerFragment: Fragment) : ThemeListAdapter(ownerFragment.requireContext()) {

    companion object {
        private const val maxItems = 8

        /**
         * These sizes act as both width weights and aspect ratios in CompositeViewHolder. For
         * example, a wide tile next to a small tile splits the row 218:102.
         */
        private val smallImageSize = Size(102, 102)
        val wideImageSize = Size(218, 102)
        private val squareImageSize = Size(160, 160)

        private val smallGridSizes = listOf(smallImageSize, smallImageSize, smallImageSize)
        private val smallWideSizes = listOf(smallImageSize, wideImageSize)
        private val wideSmallSizes = listOf(wideImageSize, smallImageSize)
        private val squareSizes = listOf(squareImageSize, squareImageSize)
    }

    /**
     * Each listener is passed to holders at bind time, so reassigning it affects only rows bound
     * afterwards.
     */
    var onDetailClick: ((BlueskyDetail) -> Unit)? = null
    var onCategoryClick: ((BlueskyCategory?) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions give -1. WidgetSpacingDecoration relies on this when it asks for
        // the type of the row after the last one.
        if (position >= items.size || position < 0) return -1
        val config = items[position] as? WidgetListRenderConfig
        // A render config always supplies its own type. Any other item falls back to the base
        // adapter's type.
        return config?.type ?: super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // category title row
            10 -> {
                val binding = TitledRowBinding.inflate(inflater, parent, false)
                CategoryViewHolder(binding)
            }

            11 -> {
                val binding = TitleTextBinding.inflate(inflater, parent, false)
                CompositeViewHolder(binding, smallGridSizes)
            }

            12 -> {
                val binding = TitleTextBinding.inflate(inflater, parent, false)
                CompositeViewHolder(binding, wideSmallSizes)
            }

            13 -> {
                val binding = TitleTextBinding.inflate(inflater, parent, false)
                CompositeViewHolder(binding, smallWideSizes)
            }

            14 -> {
                val binding = TitleTextBinding.inflate(inflater, parent, false)
                CompositeViewHolder(binding, squareSizes)
            }

            // native ad row
            4 -> {
                val binding = FrameItemBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent,
                    false,
                )
                // requireActivity throws IllegalStateException if the fragment is not attached
                // when an ad row is created.
                NativeAdViewHolder(
                    ownerFragment.requireActivity(),
                    binding,
                )
            }

            else -> EmptyViewHolder(View(parent.context))
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Ad holders are unbound when their view is recycled, before it is reused for another
        // position.
        if (holder is NativeAdViewHolder) {
            holder.unbindAd()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is CompositeViewHolder -> {
                // The holder class, not the view type, selects the binding. If the item is not a
                // render config, the row keeps whatever it showed from its last bind.
                val data = items[position] as? WidgetListRenderConfig ?: return
                holder.bindDetails(data.datas)
                // This runs after bindDetails, which works because tile clicks read the listener
                // at tap time.
                holder.setOnDetailClick(onDetailClick)
            }

            holder is CategoryViewHolder -> {
                val data = items[position] as? WidgetListRenderConfig ?: return
                holder.bindCategory(data.category)
                holder.setOnItemClick(onCategoryClick)
            }

            holder is NativeAdViewHolder -> {
                holder.bindData(
                    items[position] as BlueskyCommonData,
                    position,
                )
            }
        }
    }

    override fun updateData(it: ArrayList<BlueskyCommonData>) {
        try {
            // The diff must be computed before setItems replaces items, because the callback
            // compares the current items with the new list.
            val diffResult = DiffUtil.calculateDiff(ListDiffCallback(items, it))
            setItems(it)
            // Updates are dispatched after the swap, so rebinds triggered by them read the new
            // items.
            diffResult.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            // If diffing fails, the new list is still applied, just without a dispatched diff.
            setItems(it)
            e.printStackTrace()
        }
    }
}
