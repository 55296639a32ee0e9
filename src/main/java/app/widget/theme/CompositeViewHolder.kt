/*
 * Builds a fixed row of image tiles, one per given size, and fills them from a list of details.
 * The constructor empties the root and adds one DetailItemView per size, giving each a share of
 * the row width and an aspect ratio taken from that size. bindDetails fills tiles in order, routes
 * their taps to the detail-click listener and hides the tiles left without data.
 */
package app.widget.theme

import android.util.Size
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TitleTextBinding
import com.selsator.livewallpaper.component.theme.data.BlueskyDetail

class CompositeViewHolder(
    private val binding: TitleTextBinding, private val imageSizes: List<Size>
) : RecyclerView.ViewHolder(binding.root) {

    private var onDetailClick: ((BlueskyDetail) -> Unit)? = null

    init {
        val context = binding.root.context
        binding.root.removeAllViews()
        imageSizes.forEach {
            val detailView = DetailItemView(context)
            // Width 0 with a weight makes tiles split the row in proportion to their widths. For
            // example, sizes 218 and 102 split it 218:102.
            val params = LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = it.width.toFloat()
            }
            binding.root.addView(detailView, params)
            detailView.setImageRatio(it)
        }
    }

    fun setOnDetailClick(listener: ((BlueskyDetail) -> Unit)?) {
        this.onDetailClick = listener
    }

    fun bindDetails(datas: List<BlueskyDetail>) {
        val totalChildCount = binding.root.childCount
        // With three tiles and two details, size is 2: tiles 0 and 1 are filled, and tile 2 is
        // cleared and hidden.
        val size = minOf(datas.size, totalChildCount)

        for (i in 0 until size) {
            val detailView = binding.root.getChildAt(i) as? DetailItemView ?: continue
            val data = datas[i]
            detailView.bindDetail(data)
            // The click lambda reads onDetailClick when tapped, so a listener set after binding is
            // used.
            detailView.setOnClickListener {
                onDetailClick?.invoke(data)
            }
            detailView.setName(data.convertName())
            detailView.show()
        }

        if (size < totalChildCount) {
            for (i in size until totalChildCount) {
                val detailView = (binding.root.getChildAt(i) as? DetailItemView) ?: continue
                // Leftover tiles may still hold an image from an earlier bind of this holder, so
                // they are cleared before hiding.
                detailView.clearImage()
                detailView.hide()
            }
        }
    }
}
