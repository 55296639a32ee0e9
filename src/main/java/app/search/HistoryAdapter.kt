/*
 * Shows search history keywords as rows. Each row inflates a FrameTextsBinding, and its second
 * text view is filled with that position's string.
 */
package app.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FrameTextsBinding as SearchHistoryItemBinding
import app.ui.base.BaseListAdapter

class HistoryAdapter(private val context: Context) : BaseListAdapter<String>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = SearchHistoryItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return HistoryViewHolder(binding)
    }

    inner class HistoryViewHolder(binding: SearchHistoryItemBinding) : BaseViewHolder(binding) {
        override fun bind(data: String?, position: Int) {
            val frame = binding as SearchHistoryItemBinding
            // A null entry is written as an empty string, so a recycled row never keeps the text
            // of the keyword it showed before.
            frame.secondText.setText(data as String? ?: "")
        }
    }
}
