/*
 * Lists border choices for one widget type as preview images and shows the first icon only on the
 * selected row. loadItems runs at construction: it takes the border keys for the widget type from
 * WidgetAssetCache, passes them on to fetch the setting-page borders, and wraps each returned
 * entry in a BorderInfo. findPosition and selectedPosition work as a pair to mark the row for a
 * stored key.
 */
package app.datepicker

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TwoIconBinding
import app.ui.base.BaseListAdapter
import app.widget3.WidgetAssetCache

class ImagePickerAdapter(
    private val context: Context,
    private val widgetType: String
) : BaseListAdapter<BorderInfo>(context) {

    /**
     * -1 selects nothing; each assignment rebinds every row.
     */
    var selectedPosition: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        loadItems()
    }

    inner class ImageViewHolder(private val itemBinding: TwoIconBinding) : BaseViewHolder(itemBinding) {
        override fun bind(item: BorderInfo?, position: Int) {
            item?.let {
                val drawable = it.preview
                // The preview string is parsed as a Uri and loaded into the second icon.
                itemBinding.secondIcon.setImageURI(Uri.parse(drawable))
            }

            itemBinding.apply {
                firstIcon.visibility = if (selectedPosition == position) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = TwoIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageViewHolder(binding)
    }

    fun findPosition(item: String): Int {
        // Matches on BorderInfo.key and returns -1 if no item has that key.
        return items.indexOfFirst { it.key == item }
    }

    fun loadItems() {
        val prefixes = WidgetAssetCache.getBorderAssetsBySize(widgetType).keys.toList()
        val map = WidgetAssetCache.getSettingPageBorders(prefixes)
        // Passes one BorderInfo per map entry, built from its key and value, in the map's
        // iteration order.
        setItems(map.entries.map { (k, v) -> BorderInfo(k, v) })
    }
}
