package app.ui.base

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A RecyclerView adapter over a list of [T]; each row's holder is a [BaseViewHolder] made by the
 * subclass, and is bound with the item at its position.
 */
abstract class BaseListAdapter<T>(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<T> = mutableListOf()

    /** Replaces the list and redraws all rows. */
    @JvmName("replaceItems")
    fun setItems(list: List<T>) {
        items = list.toMutableList()
        notifyDataSetChanged()
    }

    fun setData(list: List<T>) = setItems(list)

    fun getItem(position: Int): T = items[position]

    fun getCurrentList(): List<T> = items

    override fun getItemCount(): Int = items.size

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? BaseListAdapter<T>.BaseViewHolder)?.bind(items[position], position)
    }

    open inner class BaseViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        open fun bind(item: T?, position: Int) {
        }
    }
}
