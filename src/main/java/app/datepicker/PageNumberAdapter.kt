/*
 * Lists one row per page and labels each row with its 1-based number through the po2 string
 * resource.
 */
package app.datepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TextPairBinding
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.R

class PageNumberAdapter(val context: Context) :
    BaseListAdapter<String>(context) {

    inner class PageNumberViewHolder(private val itemBinding: TextPairBinding) :
        BaseViewHolder(itemBinding) {

        override fun bind(item: String?, position: Int) {
            bindPage(item as String?, position)
        }

        fun bindPage(item: String?, position: Int) {
            item?.let {
                // The text uses only the position, so the item at position 0 shows page 1; a null
                // item leaves the row's text from its previous bind.
                itemBinding.secondText.setText(context.getString(R.string.po2, position + 1))
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PageNumberViewHolder(TextPairBinding.inflate(LayoutInflater.from(parent.context),
            parent, false))
    }
}
