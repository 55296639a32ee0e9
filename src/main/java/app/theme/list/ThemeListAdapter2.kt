/*
 * Builds the theme grid's view holders inside an owner fragment, picking the binding and holder
 * class from the view type. Cover and ad cards get their height from the parent's current width,
 * so a parent that has not been laid out yet gives them zero height. The fragment must be attached
 * while holders are created, because each one inflates with requireContext or requireActivity, and
 * those throw otherwise. Native ad holders are unbound when the RecyclerView recycles them.
 * Binding is left to each holder's bind, which the base adapter calls.
 */
package app.theme.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageCardBinding
import app.databinding.FrameItemBinding
import app.databinding.ImageItemBinding
import app.databinding.RelativeTextBinding
import app.live.ui.AdViewHolder
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adhelper.NativeAdViewHolder
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.utils.DensityUtils
import zenvolin.DrawableIds
import image.ImageLoader

class ThemeListAdapter2(private val ownerFragment: Fragment, private val closeAdCallback: (Any?) -> Unit) : ThemeListAdapter(ownerFragment.requireContext()){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // 0: theme cover, 3: text, 4: native ad, others: ad card
        when (viewType) {
            0 -> {
                val binding = ImageItemBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()), parent, false
                )
                // Height is set on the root before the holder wraps it, so the card is measured at
                // its final size from the first layout.
                setItemHeight(parent, binding.root)
                holder = ThemeCoverViewHolder(binding)
            }

            3 -> {
                holder = ThemeViewHolder(
                    RelativeTextBinding.inflate(
                        LayoutInflater.from(ownerFragment.requireContext()), parent, false
                    )
                )
            }

            4 -> {
                val binding = FrameItemBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()), parent, false
                )
                // Gets the activity rather than the fragment, so the ad holder is tied to the
                // hosting activity.
                holder = NativeAdViewHolder(ownerFragment.requireActivity(), binding)
            }

            else -> {
                val binding = ImageCardBinding.inflate(
                    LayoutInflater.from(ownerFragment.requireContext()), parent, false
                )
                setItemHeight(parent, binding.root)
                holder = AdViewHolder(ownerFragment.requireActivity(), binding)
            }
        }
        return holder
    }

    /**
     * Only native ad holders need explicit cleanup here, and only after the base recycling has
     * run.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is NativeAdViewHolder) {
            holder.unbindAd()
        }
    }

    // Two columns; item height follows the column width at a fixed aspect ratio
    private fun setItemHeight(parent: ViewGroup, itemRoot: ViewGroup) {
        // Example: a parent 1080 px wide with 30 px spacing gives (1080 - 30) / 2 = 525 px per
        // column, and 525 × 1.6763005 ≈ 880.06, which is stored as 880 px.
        val width =
            (parent.width - ownerFragment.requireContext().resources.getDimensionPixelOffset(R.dimen.grid_horizontal_spacing)) / 2f
        val height = width * 1.6763005f
        val layoutParams = itemRoot.layoutParams
        // toInt truncates, so heights are rounded down and never up.
        layoutParams.height = height.toInt()
        // Assigning the params back, rather than only mutating them, makes the view request a new
        // layout with the new height.
        itemRoot.layoutParams = layoutParams
    }

    inner class ThemeCoverViewHolder(private val viewBinding: ImageItemBinding) :
        BaseViewHolder(viewBinding) {

        /**
         * The placeholder is set on the view right away, so a recycled cover drops its previous
         * image before the load starts. The same id is then passed as both placeholder arguments,
         * and the corners use 10 dp converted to pixels.
         */
        fun bindCover(data: BlueskyCommonData?, position: Int) {
            // The cast assumes every type-0 item is a BlueskyDetail; any other type throws here.
            val item = data as BlueskyDetail
            val placeholder: Int = DrawableIds.randomPrimaryDrawableId()

            viewBinding.iconImage.setImageResource(placeholder)

            val previewImg = item.previewImg
            ImageLoader.loadWithCorners(
                previewImg,
                viewBinding.iconImage,
                placeholder, placeholder,
                DensityUtils.dpToPx(10f)
            )
        }

        override fun bind(item: BlueskyCommonData?, position: Int) {
            bindCover(item, position)
        }
    }
}
