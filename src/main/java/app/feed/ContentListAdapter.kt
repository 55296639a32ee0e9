/*
 * Shows a fragment's list of BlueskyCommonData entries, choosing a holder from each entry's
 * contentType. Collection and ad cards get their height from applyCardHeight when they are
 * created. Collection cards pass their cover images to onCoverBind and report button taps through
 * onItemClick. New data arrives through submitItems, which diffs it against the current items.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.common.beans.BlueskyCollectionData
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import app.databinding.ImageCardBinding as ItemMineCardBinding
import app.databinding.ItemMineContentBinding
import app.databinding.RelativeTextBinding
import app.live.ui.AdViewHolder
import app.viewmodel.LiveWallpaperViewModel

class ContentListAdapter(
    private val ownerFragment: Fragment,
    private val spanCount: Int,
    val onCoverBind: ((String?, ImageView, ImageView) -> Unit)?
) : BaseListAdapter<BlueskyCommonData>(ownerFragment.requireContext()) {
    /**
     * Divides the available width in applyCardHeight. Its value comes from
     * LiveWallpaperViewModel.layoutMode at construction, and a later change only affects holders
     * created afterwards.
     */
    var cardWidth: Float = LiveWallpaperViewModel.layoutMode.toFloat()
    var onLoadedCallback: ((Any?) -> Unit)? = null
    var onItemClick: ((Int, BlueskyCollectionData) -> Unit)? = null
    /**
     * Read in bindActions, so a change shows only on rows bound after it.
     */
    private var hidePreview: Boolean = false

    fun setHidePreview(hide: Boolean) {
        hidePreview = hide
    }

    override fun getItemViewType(position: Int): Int {
        // contentType is used unchanged as the view type, so the data must carry the values that
        // onCreateViewHolder branches on.
        return (getItem(position) as BlueskyCommonData).contentType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // view type 0 is a collection card, 3 an extra row, anything else an ad card
        return when (viewType) {
            0 -> ItemMineContentBinding
                .inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                .also { applyCardHeight(parent, it.root) }
                .let { CollectionViewHolder(it) }

            // The extra row skips applyCardHeight and keeps the height from its layout.
            3 -> RelativeTextBinding
                .inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                .let { ExtraViewHolder(it) }

            else -> ItemMineCardBinding
                .inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                .also { applyCardHeight(parent, it.root) }
                .let { AdViewHolder(ownerFragment.requireActivity(), it) }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
    }

    inner class CollectionViewHolder(
        private val cardBinding: ItemMineContentBinding
    ) : BaseViewHolder(cardBinding) {
        override fun bind(item: BlueskyCommonData?, position: Int) {
            // A null item ends binding here, so a recycled card keeps its previous views and
            // listener.
            val data = item as BlueskyCollectionData? ?: return
            bindActions(data, cardBinding)
            onCoverBind?.invoke(data.previewJpg, cardBinding.ivCover, cardBinding.ivCoverBg)
        }

        private fun bindActions(data: BlueskyCollectionData, viewBinding: ItemMineContentBinding) {
            viewBinding.firstButton.visibility = if (hidePreview) View.GONE else View.VISIBLE
            viewBinding.firstButton.setOnClickListener {
                // bindingAdapterPosition is read at tap time, so the index stays current after
                // submitItems moves rows. It can be RecyclerView.NO_POSITION while a row is being
                // removed.
                onItemClick?.invoke(bindingAdapterPosition, data)
            }
        }
    }

    inner class ExtraViewHolder(binding: RelativeTextBinding) :
        BaseViewHolder(binding) {
        override fun bind(item: BlueskyCommonData?, position: Int) {
        }
    }

    fun hasSpecialItem(): Boolean {
        val list = items
        return list.any { it.contentType == 3 }
    }

    fun submitItems(newItems: ArrayList<BlueskyCommonData>) {
        try {
            val diff = DiffUtil.calculateDiff(FeedDiffCallback(items, newItems), true)
            // The copy is stored before dispatchUpdatesTo, so the adapter already serves the new
            // list when RecyclerView handles the notifications. Later edits to newItems do not
            // reach the adapter.
            items = ArrayList(newItems)
            diff.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            // A failure while diffing or dispatching falls back to setItems with the new list.
            setItems(newItems)
            e.printStackTrace()
        }
    }

    fun applyCardHeight(parent: ViewGroup, view: ViewGroup) {
        // cards keep a fixed height-to-width ratio
        val columnWidth = (parent.width - parent.context.resources.getDimensionPixelOffset(R.dimen.mine_list_spacing)) / cardWidth
        // Example: a parent 1080 px wide, a spacing of 30 px and a cardWidth of 2 give a column of
        // 525 px and a height of 880 px.
        val height = (columnWidth * 1.6763005f).toInt()
        view.layoutParams = view.layoutParams.apply { this.height = height }
    }
}
