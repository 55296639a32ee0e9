/*
 * Keeps the rows as a mutable list and binds each holder from it. onBindViewHolder attaches the
 * click listener, then calls bind on a BaseViewHolder or ItemHolder with the item and position.
 * setItems and its aliases replace the list and redraw everything, while addItem appends with an
 * insert notice.
 */
package app.ui.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A RecyclerView adapter over a list of [T]; each row's holder is a [BaseViewHolder] made by the
 * subclass (or an [ItemHolder] made outside an adapter), and is bound with the item at its position.
 */
abstract class BaseListAdapter<T>(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnItemClickListener<T> {
        fun onItemClick(view: View, position: Int, item: T)
    }

    /**
     * The JvmName annotations keep the property's accessors from clashing with the getItems and
     * setItems functions declared below.
     */
    @get:JvmName("itemList")
    @set:JvmName("assignItems")
    var items: MutableList<T> = mutableListOf()

    /** Called with the row's view, position and item when a row is tapped. */
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener<T>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        onItemClickListener = listener
    }

    /** Replaces the list and redraws all rows. */
    open fun setItems(list: List<T>) {
        // toMutableList makes a new list, so later changes to the caller's list don't reach the
        // adapter.
        items = list.toMutableList()
        notifyDataSetChanged()
    }

    fun replaceItems(list: List<T>) = setItems(list)

    fun setData(list: List<T>) = setItems(list)

    fun getItems(): MutableList<T> = items

    /** Appends one row. */
    fun addItem(item: T) {
        items.add(item)
        // The new row is the last one, at index size - 1.
        notifyItemInserted(items.size - 1)
    }

    fun getItem(position: Int): T = items[position]

    fun getCurrentList(): List<T> = items

    override fun getItemCount(): Int = items.size

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The listener is read at bind time, so one set later only reaches rows bound after it; a
        // tap reports the holder's current position but the item captured here.
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { listener.onItemClick(it, holder.bindingAdapterPosition, item) }
        }
        // Holders of other types are not bound.
        when (holder) {
            is BaseListAdapter<*>.BaseViewHolder -> (holder as BaseListAdapter<T>.BaseViewHolder).bind(item, position)
            is ItemHolder -> holder.bind(item, position)
        }
    }

    open inner class BaseViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        open fun bind(item: T?, position: Int) {
        }
    }

    /** A row holder made outside an adapter (ad rows), bound with the untyped item. */
    open class ItemHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        open fun bind(item: Any?, position: Int) {
        }
    }
}
