/*
 * Supplies RecyclerView rows that inflate AlphaListItemBinding; each holder passes its bound item
 * to khtiju, then calls the empty bindItem hook with only the position.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.databinding.AlphaListItemBinding
import app.ui.base.BaseListAdapter

class ItemClickAdapter(val context: Context, val itemClick: (Any) -> Unit) :
    BaseListAdapter<Any>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated with its parent for layout params but not attached, because
        // RecyclerView attaches the row itself.
        return ItemViewHolder(AlphaListItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    inner class ItemViewHolder(binding: AlphaListItemBinding) : BaseViewHolder(binding) {
        public override fun bind(item: Any?, position: Int) {
            androidx.compose.foundation.gestures.khtiju_2.khtiju(item)
            // The item itself is not passed on
            bindItem(null, position)
        }

        /**
         * Empty hook; when called from bind it always receives a null item.
         */
        open fun bindItem(item: Any?, position: Int) {

        }
    }
}
