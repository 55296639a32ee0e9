/*
 * Shows widget previews in a list, one card per DetailTypedItem, and sets each image's height from
 * the widget's size type once the card's width is known. Tracked items show the action button and
 * are selected directly on click. Untracked items hide that button and show the content layout
 * instead. A click on one runs an UnlockManager check in the owning fragment's lifecycle scope,
 * then refreshes the row and notifies the listener. SpacingItemDecoration adds the gaps between
 * cards.
 */
package app.themedetail

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CardItemBinding2
import app.theme.item.DetailTypedItem
import app.ui.base.BaseListAdapter
import app.wallpaper.ui.BaseFragment
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail
import com.selsator.livewallpaper.utils.DensityUtils
import image.ImageLoader
import kotlinx.coroutines.launch
import unlock.UnlockManager

open class ThemeWidgetAdapter(val ownerFragment: BaseFragment) : BaseListAdapter<DetailTypedItem>(
    ownerFragment.requireContext()
) {
    /**
     * Receives unlock and selection events. It may be null, in which case clicks still try to
     * unlock but no listener is told.
     */
    private var listener: OnWidgetActionListener? = null

    interface OnWidgetActionListener {
        fun onUnlocked()
        fun onWidgetSelected(widget: DetailTypedItem)
    }

    fun getItemId(): Long = 0

    /**
     * Every row uses the same card layout, whatever the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = CardItemBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        return WidgetViewHolder(binding)
    }

    fun setListener(listener: OnWidgetActionListener?) {
        this.listener = listener
    }

    inner class WidgetViewHolder(private val viewBinding: CardItemBinding2) :
        BaseViewHolder(viewBinding) {

        override fun bind(widgetData: DetailTypedItem?, position: Int) {
            if (widgetData == null) return
            val detail = widgetData.originData
            ImageLoader.loadWithCorners(
                detail.previewImg,
                viewBinding.iconImage,
                R.drawable.widget_preview_placeholder,
                R.drawable.widget_preview_placeholder,
                DensityUtils.dpToPx(8f)
            )
            // Scales the preview height to the aspect ratio of the widget size type
            fun setSize(){
                // The height is the width divided by the ratio. With sizeType 2 and a card 642 px
                // wide, 642 / 2.139 gives about 300 px. Unknown types fall back to a square.
                val sizeRatio = when (detail.sizeType) {
                    1 -> 1f
                    2 -> 2.139f
                    3 -> 0.97f
                    else -> 1f
                }
                viewBinding.iconImage.layoutParams.height = (viewBinding.root.width / sizeRatio).toInt()
                viewBinding.iconImage.requestLayout()
            }
            val root = viewBinding.root
            // Before layout the root width is 0, which would give a zero height, so sizing waits
            // for the next layout pass when needed.
            if (ViewCompat.isLaidOut(root) && !root.isLayoutRequested) {
                setSize()
            } else {
                root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int,
                        bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // The listener removes itself first, so it runs once per bind instead of
                        // on every later layout change.
                        v.removeOnLayoutChangeListener(this)
                        setSize()
                    }
                })
            }
            val isTracked = widgetData.isTracked
            viewBinding.apply {
                actionButton.visibility = if (isTracked) View.VISIBLE else View.GONE
                contentLayout.visibility = if (isTracked) View.GONE else View.VISIBLE
                // The position bound here is captured and used later by notifyItemChanged.
                root.setOnClickListener { onItemClick(widgetData, position) }
            }
        }

        private fun onItemClick(widgetData: DetailTypedItem, position: Int) {
            if (widgetData.isTracked) {
                listener?.onWidgetSelected(widgetData)
                return
            }
            // Locked widget: try the reward video unlock first, then select it
            ownerFragment.lifecycleScope.launch {
                val suc = UnlockManager(ownerFragment.activity).apply {
                    setScene("reward_video_unlock_theme_widget")
                }.canUnlock(widgetData)
                // Only a successful unlock rebinds the row and then reports both events, first
                // onUnlocked and then onWidgetSelected. A failed unlock does nothing.
                if (suc) {
                    notifyItemChanged(position)
                    listener?.onUnlocked()
                    listener?.onWidgetSelected(widgetData)
                }
            }
        }
    }

    companion object {}

    open class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Splitting 10 dp into 5 dp on each side leaves 10 dp between neighbouring cards. The
            // 10 dp top gap separates rows.
            val spacing = DensityUtils.dpToPx(10f)
            outRect.left = spacing / 2
            outRect.right = outRect.left
            outRect.top = spacing
        }
    }
}
