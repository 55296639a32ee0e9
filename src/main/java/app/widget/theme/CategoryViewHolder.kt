/*
 * Shows a category's name in a titled row and reports taps on the content row to an optional
 * listener, passing the bound category, which may be null.
 */
package app.widget.theme

import androidx.recyclerview.widget.RecyclerView
import app.databinding.TitledRowBinding
import com.selsator.livewallpaper.component.theme.data.BlueskyCategory

class CategoryViewHolder(private val binding: TitledRowBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private var onItemClick: ((BlueskyCategory?) -> Unit)? = null

    fun bindCategory(category: BlueskyCategory?) {
        // A null category shows an empty label but the row stays clickable.
        binding.valueText.text = category?.name ?: ""
        // The listener is read at tap time, so setting it after binding still takes effect.
        binding.contentRow.setOnClickListener {
            onItemClick?.invoke(category)
        }
    }

    fun setOnItemClick(listener: ((BlueskyCategory?) -> Unit)?) {
        onItemClick = listener
    }
}
