/*
 * Builds the view holders for a theme list shown in a fragment. View type 3 inflates a text row,
 * type 4 a native ad holder tied to the fragment's activity, and any other type a cover card whose
 * height is set from the parent's width when the holder is created. Cover holders bind only
 * BlueskyDetail items and show a random placeholder drawable while the preview image loads with
 * rounded corners. Ad holders are unbound when RecyclerView recycles them.
 */
package app.icons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FrameItemBinding
import app.databinding.ListItemBinding
import app.databinding.RelativeTextBinding
import app.theme.list.ThemeListAdapter
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adhelper.NativeAdViewHolder
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.utils.DensityUtils
import image.ImageLoader
import zenvolin.DrawableIds

class ThemeAdapter(private val ownerFragment: Fragment) : ThemeListAdapter(ownerFragment.requireContext()) {

    companion object {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            3 -> {
                val binding = RelativeTextBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent,
                    false
                )
                ThemeViewHolder(binding)
            }

            4 -> {
                val binding = FrameItemBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent,
                    false
                )
                // requireActivity throws if the fragment is not attached when this holder is
                // created.
                NativeAdViewHolder(ownerFragment.requireActivity(), binding)
            }

            else -> {
                val binding = ListItemBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()),
                    parent,
                    false
                )
                // Sizing happens once per holder and uses parent.width at creation time, so a
                // reused holder keeps that height.
                updateCoverHeight(parent, binding.itemIconView)

                CoverViewHolder(binding)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is NativeAdViewHolder) {
            // The ad holder is unbound before it can be reused for another position.
            holder.unbindAd()
        }
    }

    fun updateCoverHeight(parent: ViewGroup, view: View) {
        val horizontalMargin =
            ownerFragment.requireContext().resources.getDimensionPixelOffset(
                R.dimen.list_horizontal_margin
            ) * 2

        val itemWidth = parent.width - horizontalMargin
        // 两列布局，封面高度为单列宽度的约 2.164179 倍
        val itemHeight = ((itemWidth / 2f) * 2.164179f).toInt()

        val layoutParams = view.layoutParams
        layoutParams.height = itemHeight
        view.layoutParams = layoutParams
    }

    inner class CoverViewHolder(private val viewBinding: ListItemBinding) :
        BaseViewHolder(viewBinding) {
        fun bindData(itemData: BlueskyCommonData?, position: Int) {
            // Null items and items that are not detail items return early, which leaves whatever
            // image the recycled view last showed.
            if (itemData == null || itemData !is BlueskyDetail) {
                return
            }
            // One random drawable is set at once and passed twice to the loader, so the same image
            // fills the card until the preview arrives.
            val imgPlaceId =
                DrawableIds.randomSecondaryDrawableId()
            viewBinding.itemIconView.setImageResource(imgPlaceId)
            ImageLoader.loadWithCorners(
                itemData.previewImg,
                viewBinding.itemIconView,
                imgPlaceId,
                imgPlaceId,
                DensityUtils.dpToPx(10f)
            )
        }

        override fun bind(item: BlueskyCommonData?, position: Int) {
            // Delegates to bindData, which filters the item type.
            bindData(item as BlueskyCommonData?, position)
        }

    }
}
