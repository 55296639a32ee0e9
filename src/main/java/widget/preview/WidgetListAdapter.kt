/*
 * Feeds a RecyclerView with widget configs, inflating a card binding per row and leaving the
 * display to WidgetViewHolder. The activity is held weakly, so rows are not bound once it is gone.
 * Clicks reported by a holder reach the constructor callback as positions. setItems replaces the
 * whole list and triggers a full refresh.
 */
package widget.preview

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selsator.livewallpaper.component.widget.data.BlueskyWidgetLocalConfig
import app.databinding.CardItemBinding3 as CardItemBinding
import java.lang.ref.WeakReference

class WidgetListAdapter(activity: Activity, private val clickCallback: (Int) -> Unit) : RecyclerView.Adapter<WidgetViewHolder>() {

    private val activityRef = WeakReference(activity)

    /**
     * Backing list, changed only through setItems.
     */
    private val items: MutableList<BlueskyWidgetLocalConfig> by lazy {
        mutableListOf()
    }

    private fun notifyItemClicked(position: Int) {
        clickCallback.invoke(position)
    }

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) {
        val activity = activityRef.get() ?: return
        holder.bind(activity, items[position], position) { index ->
            notifyItemClicked(index)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Maps the config size to a view type: "medium" gives 1, "large" gives 2, and any other
        // value gives 0. onCreateViewHolder ignores the type, so its effect is that holders of
        // different sizes are recycled from separate pools.
        return when (items[position].size) {
            "medium" -> 1
            "large" -> 2
            else -> 0
        }
    }

    fun setItems(data: List<BlueskyWidgetLocalConfig>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns null for any position outside 0 until items.size, e.g. -1 or items.size itself.
     */
    fun getItem(position: Int) : BlueskyWidgetLocalConfig? {
        return if (position >= 0 && position < items.size) {
            items[position]
        } else {
            null
        }
    }

    fun getItemName(position: Int): String {
        // Returns an empty string when the name is null.
        return items[position]?.name ?: ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder {
        return WidgetViewHolder(CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
