/*
 * Sets up a list page that fills its parent and exposes the layout's contentLayout as adContainer
 * for callers to fill.
 */
package app.wallpaper.preview2

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.databinding.LoadingBinding
import app.wallpaper.item.ListItem

class AdHolder(
    private val hostActivity: AppCompatActivity,
    private var binding: LoadingBinding
) : BaseViewHolder(binding.root), View.OnClickListener {

    val adContainer: ViewGroup = binding.contentLayout

    init {
        // MATCH_PARENT in both directions makes the item fill the RecyclerView instead of wrapping
        // its content.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.imageView.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view) {
            binding.imageView -> {
            }
        }
    }

    override fun bind(itemDataAdapter: ListItem, position: Int) {
        super.bind(itemDataAdapter, position)
    }

    override fun updateContent() {
    }
}
