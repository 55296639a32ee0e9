/*
 * Drives a RecyclerView of BlueskyCommonData in which each item's contentType picks the row kind:
 * wallpaper card, category header panel, placeholder, native ad, or an image card for any other
 * value. The owning fragment supplies the context and activity for inflation, and the optional
 * imageLoader draws covers. Callbacks set through the setters fire from the header panel.
 * submitList diffs against the current list and falls back to a plain replacement on error.
 */
package app.home.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.live.ui.AdViewHolder
import app.ui.base.BaseListAdapter
import app.viewmodel.LiveWallpaperViewModel
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adhelper.NativeAdViewHolder
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.common.subcategory.BaseRecommendSubCategory
import app.databinding.FrameContainerBinding
import app.databinding.FrameItemBinding
import app.databinding.ItemHomeContentBinding
import app.databinding.RelativeTextBinding
import app.databinding.ImageCardBinding as ThreeImageCardBinding

class ContentAdapter(
    val ownerFragment: Fragment,
    val categoryId: Int,
    val imageLoader: ((String, ImageView, ImageView) -> Unit)?,
) : BaseListAdapter<BlueskyCommonData>(
        ownerFragment.requireContext(),
    ) {
    /**
     * Holds the last tag index picked in the StaticTagPanel header, and stays -1 until a tag is
     * picked.
     */
    private var selectedPosition = -1

    /**
     * Divides the row width in adjustItemHeight, which runs only when a holder is created, so rows
     * that already exist keep their height after updateAspectRatio.
     */
    private var aspectRatio = LiveWallpaperViewModel.layoutMode.toFloat()
    private var selectionMode = false
    private var itemClickListener: ((Int) -> Unit)? = null
    private var pageChangeListener: ((Int) -> Unit)? = null
    private var pageSelectListener: ((Context, Int) -> Unit)? = null

    /**
     * notify defaults to false, so setting the flag alone redraws nothing; pass true to rebind
     * every row.
     */
    fun setSelectionMode(
        enabled: Boolean,
        notify: Boolean = false,
    ) {
        selectionMode = enabled
        if (notify) {
            notifyDataSetChanged()
        }
    }

    val categoryType: Int get() = categoryId

    /**
     * Value 3 is also the view type that builds PlaceholderViewHolder; an empty list gives false.
     */
    fun hasVideoContent(): Boolean = getCurrentList().any { it.contentType == 3 }

    fun onPause() {
        // no-op
    }

    fun updateAspectRatio(ratio: Float) {
        aspectRatio = ratio
    }

    fun setItemClickListener(listener: ((Int) -> Unit)?) {
        itemClickListener = listener
    }

    fun setPageChangeListener(listener: ((Int) -> Unit)?) {
        pageChangeListener = listener
    }

    fun setPageSelectListener(listener: ((Context, Int) -> Unit)?) {
        pageSelectListener = listener
    }

    /**
     * contentType is returned unchanged, so the branches 0, 2, 3 and 4 in onCreateViewHolder match
     * item types directly and every other value goes to the else branch.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).contentType

    fun adjustItemHeight(
        parent: ViewGroup,
        view: ViewGroup,
    ) {
        val reserved = parent.context.resources.getDimensionPixelOffset(R.dimen.home_content_spacing)
        val width = (parent.width - reserved).toFloat()
        // Example: parent width 1080 and spacing 40 give 1040; with aspectRatio 2 that is 520 *
        // 1.6763005 ≈ 871.68, which toInt truncates to 871 px.
        val targetHeight = width / aspectRatio * 1.6763005f
        val layoutParams = view.layoutParams
        layoutParams.height = targetHeight.toInt()
        view.layoutParams = layoutParams
    }

    fun submitList(items: ArrayList<BlueskyCommonData>) {
        try {
            val currentList = getCurrentList()
            val differResult =
                DiffUtil.calculateDiff(
                    CategoryDiffCallback(currentList, items),
                    true,
                )
            // The copy detaches the adapter from later changes to the caller's list, and it is
            // stored before dispatching so the data already matches the change notifications sent.
            this.items = ArrayList(items)
            differResult.dispatchUpdatesTo(this)
        } catch (e: Exception) {
            replaceItems(items)
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder =
        when (viewType) {
            0 -> {
                // requireContext throws if the fragment is detached, so holders may only be
                // created while it is attached.
                val binding = ItemHomeContentBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                val rootView = binding.root
                adjustItemHeight(parent, rootView)
                WallpaperViewHolder(binding)
            }

            2 -> {
                val binding =
                    FrameContainerBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                SubCategoryViewHolder(binding)
            }

            3 -> {
                val binding =
                    RelativeTextBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                PlaceholderViewHolder(binding)
            }

            4 -> {
                val binding = FrameItemBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                // Native ad holders need the hosting activity; their ad is released in
                // onViewRecycled.
                NativeAdViewHolder(ownerFragment.requireActivity(), binding)
            }

            else -> {
                // View type 1 and any unknown type land here and get the image card, sized like
                // wallpaper rows.
                val binding =
                    ThreeImageCardBinding.inflate(
                        LayoutInflater.from(
                            ownerFragment.requireContext(),
                        ),
                        parent,
                        false,
                    )
                val rootView = binding.root
                adjustItemHeight(parent, rootView)
                AdViewHolder(ownerFragment.requireActivity(), binding)
            }
        }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Only native ad holders release anything on recycle.
        if (holder is NativeAdViewHolder) {
            holder.unbindAd()
        }
    }

    inner class PlaceholderViewHolder(
        binding: RelativeTextBinding,
    ) : BaseViewHolder(binding) {
        override fun bind(
            data: BlueskyCommonData?,
            position: Int,
        ) {
            // Placeholder, nothing to bind
        }
    }

    inner class SubCategoryViewHolder(
        binding: FrameContainerBinding,
    ) : BaseViewHolder(binding) {
        /**
         * The panel is built once per holder at creation, not in bind; the listener fields are
         * read only when panel events fire, so setters called later still take effect.
         */
        init {
            val panelView =
                when (categoryId) {
                    -2 -> {
                        // Category -2 gets no panel, so the holder's root is hidden below.
                        null
                    }

                    -1 -> {
                        // Category -1 gets the recommend panel; text locker and app skin clicks
                        // keep their base behaviour, then report page 3 and 2 through
                        // pageSelectListener.
                        object : BaseRecommendSubCategory(ownerFragment, 2) {
                            override fun onTextLockerClick(context: Context) {
                                super.onTextLockerClick(context)
                                pageSelectListener?.invoke(context, 3)
                            }

                            override fun onAppSkinClick(context: Context) {
                                super.onAppSkinClick(context)
                                pageSelectListener?.invoke(context, 2)
                            }
                        }.createView()
                    }

                    else -> {
                        // Any other category gets a StaticTagPanel; sort changes go to
                        // itemClickListener, and a picked tag is stored in selectedPosition before
                        // pageChangeListener sees it.
                        StaticTagPanel(ownerFragment, categoryId).apply {
                            onSortChanged = { index -> itemClickListener?.invoke(index) }
                            onTagSelected = { index ->
                                selectedPosition = index
                                pageChangeListener?.invoke(index)
                            }
                        }.createView()
                    }
                }

            if (panelView == null) {
                binding.root.visibility = View.GONE
            } else {
                binding.container.addView(panelView)
            }
        }

        override fun bind(
            data: BlueskyCommonData?,
            position: Int,
        ) {
            // Sub-category view, nothing to bind
        }
    }

    inner class WallpaperViewHolder(
        binding: ItemHomeContentBinding,
    ) : BaseViewHolder(binding) {
        override fun bind(
            data: BlueskyCommonData?,
            position: Int,
        ) {
            // A null item binds nothing, so a recycled row keeps whatever it showed before.
            if (data != null) {
                // Assumes type 0 rows always hold a BlueskyEvviNia; anything else throws
                // ClassCastException.
                val wallpaper = data as BlueskyEvviNia
                val viewBinding = binding as ItemHomeContentBinding
                viewBinding.detailText.text = wallpaper.wname
                viewBinding.subtitleText.text = wallpaper.mobile_likes.toString()
                // The second action icon shows only when ptype is 1.
                viewBinding.secondActionIcon.visibility =
                    if (wallpaper.ptype == 1) View.VISIBLE else View.GONE
                // A null mobile_file_1k is passed as an empty string; with no imageLoader set, the
                // cover views are left untouched.
                imageLoader?.invoke(
                    wallpaper.mobile_file_1k ?: "",
                    viewBinding.ivCover,
                    viewBinding.ivCoverBg,
                )
            }
        }
    }
}
