/*
 * Shows a ranked list of hot keyword strings. Each row gets its rank number starting at 1, the
 * keyword passed through LanguageManager.translate, and a thumbnail shown only on the first row.
 * The top three rows get italic rank text, a highlight background and a highlight text colour;
 * later rows get normal styling.
 */
package app.search

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SearchHotItemBinding
import app.language.LanguageManager
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.R

class HotAdapter(val context: Context) : BaseListAdapter<String>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = SearchHotItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return HotViewHolder(binding)
    }

    inner class HotViewHolder(binding: SearchHotItemBinding) : BaseViewHolder(binding) {
        override fun bind(data: String?, position: Int) {
            val itemBinding = binding as SearchHotItemBinding
            // The rank is the adapter position plus one, so position 0 shows "1" and position 9
            // shows "10".
            itemBinding.date.text = (position + 1).toString()
            itemBinding.detail.text = LanguageManager.translate(data as String? ?: "")
            // Both outcomes are set explicitly, so a recycled first row cannot leave its thumbnail
            // visible on another position.
            itemBinding.thumbnail.visibility = if (position == 0) View.VISIBLE else View.GONE

            // Both branches set the typeface, background and text colour, so a recycled row moving
            // across this boundary is fully restyled. For example, position 2 shows an italic,
            // highlighted "3", while position 3 shows a plain "4".
            if (position < 3) {
                itemBinding.date.setTypeface(null, Typeface.ITALIC)
                itemBinding.date.setBackgroundResource(R.drawable.hot_rank_top_bg)
                itemBinding.date.setTextColor(this@HotAdapter.context.resources.getColor(R.color.hot_rank_top_text))
            } else {
                itemBinding.date.setTypeface(null, Typeface.NORMAL)
                itemBinding.date.setBackgroundResource(R.color.hot_rank_bg)
                itemBinding.date.setTextColor(this@HotAdapter.context.resources.getColor(R.color.hot_rank_text))
            }
        }
    }
}
