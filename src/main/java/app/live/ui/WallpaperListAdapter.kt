/*
 * Backs a RecyclerView feed of BlueskyCommonData and picks each row's holder from the item's
 * contentType: 0 is a wallpaper card, 2 a sub-category header, 3 an empty placeholder, 4 a native
 * ad, and any other value an AdViewHolder. updateData diffs the new list against the current items
 * and falls back to a full setData if diffing throws. The header holder builds its view once, from
 * categoryId, and forwards its clicks and selections to the adapter's callback fields. Native ad
 * holders release their ad when recycled.
 */
package app.live.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseListAdapter
import app.viewmodel.LiveWallpaperViewModel
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.adhelper.NativeAdViewHolder
import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.common.subcategory.BaseRecommendSubCategory
import app.databinding.FrameContainerBinding
import app.databinding.FrameItemBinding
import app.databinding.ImageCardBinding as ImageStackBinding
import app.databinding.ItemHomeContentBinding
import app.databinding.RelativeTextBinding

class WallpaperListAdapter(
    val ownerFragment: Fragment,
    val categoryId: Int,
    val imageLoader: ((String, ImageView, ImageView) -> Unit)?
) : BaseListAdapter<BlueskyCommonData>(ownerFragment.requireContext()) {

    var onSelectedListener: ((i: Int) -> Unit)? = null
    var onScrollListener: ((state: Int) -> Unit)? = null
    /**
     * Stays -1 until the header's tag callback writes the chosen tag into it.
     */
    var selectedIndex = -1
    var onSubCategoryEvent: ((context: Context, type: Int) -> Unit)? = null

    /**
     * Read once when the adapter is built and used as the divisor in adjustHeightByRatio, so it
     * sets how many cards share the row width.
     */
    var screenScale = LiveWallpaperViewModel.layoutMode

    private var emptyState = false

    fun setEmptyState(state: Boolean, refresh: Boolean = false) {
        emptyState = state
        // Rows are rebound only when refresh is true, so callers can change the flag and redraw
        // later.
        if (refresh) notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        return data.contentType
    }

    fun updateData(updatedList: ArrayList<BlueskyCommonData>) {
        try {
            // The diff is computed against items before they are replaced; the true flag also
            // makes it detect moves.
            val diffResult = DiffUtil.calculateDiff(WallpaperDiffCallback(items, updatedList), true)
            // Items are swapped in before dispatch so the insert, remove and move calls that
            // follow read the new list; copying keeps later edits to the caller's list out of the
            // adapter.
            items = ArrayList(updatedList)
            diffResult.dispatchUpdatesTo(this@WallpaperListAdapter)
        } catch (e: Exception) {
            setData(updatedList)
            e.printStackTrace()
        }
    }

    fun reset() {

    }

    /**
     * 判断当前数据集中是否有内容类型为 3 的数据
     */
    fun hasVideoContent(): Boolean {
        val dataList = items
        dataList.forEach {
            // Returns on the first match, so an empty list gives false; 3 is also the type that
            // onCreateViewHolder builds as EmptyViewHolder.
            if (it.contentType == 3) {
                return true
            }
        }
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: RecyclerView.ViewHolder
        when (viewType) {
            0 -> {
                val binding = ItemHomeContentBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                adjustHeightByRatio(parent, binding.root)
                itemView = WallpaperViewHolder(binding)
            }
            2 -> {
                val binding = FrameContainerBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                itemView = SubCategoryViewHolder(binding)
            }
            3 -> {
                val binding = RelativeTextBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                itemView = EmptyViewHolder(binding)
            }
            4 -> {
                val binding = FrameItemBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                itemView = NativeAdViewHolder(ownerFragment.requireActivity(), binding)
            }
            else -> {
                val binding = ImageStackBinding.inflate(LayoutInflater.from(ownerFragment.requireContext()), parent, false)
                adjustHeightByRatio(parent, binding.root)
                itemView = AdViewHolder(ownerFragment.requireActivity(), binding)
            }
        }
        return itemView
    }

    // 按固定宽高比设置条目高度
    fun adjustHeightByRatio(parent: ViewGroup, itemViewRoot: ViewGroup) {
        // Example: parent width 1080, spacing 40 and screenScale 2 give (1080 - 40) / 2 = 520, and
        // 520 × 1.6763005 ≈ 871.7, so the height becomes 871.
        val totalWidth = (parent.width - parent.context.resources.getDimensionPixelOffset(R.dimen.list_horizontal_spacing)) / screenScale
        val locker = totalWidth * 1.6763005f
        itemViewRoot.updateLayoutParams {
            height = locker.toInt()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is NativeAdViewHolder) {
            // Only native ad holders need this cleanup; the other holder types keep nothing extra
            // when recycled.
            holder.unbindAd()
        }
    }

    inner class WallpaperViewHolder(binding: ItemHomeContentBinding) : BaseViewHolder(binding) {
        override fun bind(data: BlueskyCommonData?, pos: Int) {
            data ?: return
            // Items of contentType 0 must be BlueskyLiveWallpaper; any other class makes this cast
            // throw.
            val wallpaper = data as BlueskyLiveWallpaper
            val bind = binding as ItemHomeContentBinding
            bind.detailText.text = wallpaper.wname
            bind.subtitleText.text = wallpaper.mobile_likes.toString()
            bind.secondActionIcon.visibility = if (wallpaper.ptype == 1) View.VISIBLE else View.GONE
            // With no imageLoader, the cover and background images are left as they are.
            imageLoader?.invoke(wallpaper.mobile_preview_jpg, bind.ivCover, bind.ivCoverBg)
        }
    }

    inner class EmptyViewHolder(binding: RelativeTextBinding) : BaseViewHolder(binding) {

        override fun bind(data: BlueskyCommonData?, pos: Int) {

        }
    }

    inner class SubCategoryViewHolder(binding: FrameContainerBinding) : BaseViewHolder(binding) {

        init {
            // Built in init rather than bind, so rebinding this holder never adds a second header
            // view.
            val categoryView = when (categoryId) {
                -1 -> {
                    object : BaseRecommendSubCategory(ownerFragment, 1) {

                        override fun onTextLockerClick(context: Context) {
                            super.onTextLockerClick(context)
                            // The recommend header reports a text locker click as type 3 and an
                            // app skin click as type 2.
                            onSubCategoryEvent?.invoke(context, 3)
                        }

                        override fun onAppSkinClick(context: Context) {
                            super.onAppSkinClick(context)
                            onSubCategoryEvent?.invoke(context, 2)
                        }
                    }.createView()
                }
                // -2 不显示子分类
                -2 -> null
                else -> LiveTabsPresenter(ownerFragment, categoryId).let {
                    it.onSortSelected = {
                        onScrollListener?.invoke(it)
                    }
                    it.onTagSelected = {
                        selectedIndex = it
                        onSelectedListener?.invoke(it)
                    }
                    return@let it.createView()
                }
            }
            if (null == categoryView) {
                // With categoryId -2 the whole row is hidden, so it takes no space in the list.
                binding.root.visibility = View.GONE
            } else {
                binding.container.addView(categoryView)
            }
        }

        override fun bind(data: BlueskyCommonData?, pos: Int) {
        }
    }
}
