/*
 * Lists the font asset paths from WidgetAssetCache, minus one excluded path, and draws each row's
 * second text in its own font. Callers map a stored font to a row with findPosition and assign the
 * result to selectedPosition, which redraws every row so only that row is marked selected.
 */
package app.datepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TwoTextBinding
import app.image.TypefaceLoader
import app.ui.base.BaseListAdapter
import app.widget3.WidgetAssetCache

class FontPickerAdapter(
    val context: Context
) : BaseListAdapter<String>(context) {

    /**
     * Row index marked as selected, where -1 marks none; each assignment refreshes all rows, not
     * just the old and new ones.
     */
    var selectedPosition: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        loadFonts()
    }

    inner class FontViewHolder(private val itemBinding: TwoTextBinding) : BaseViewHolder(itemBinding) {
        override fun bind(font: String?, position: Int) {
            font?.let {
                // The typeface is changed only for a non-null item.
                itemBinding.secondText.typeface = TypefaceLoader.loadTypeface(context, font)
            }

            itemBinding.apply {
                secondText.isSelected = selectedPosition == position
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = TwoTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FontViewHolder(binding)
    }

    private fun loadFonts() {
        val paths = WidgetAssetCache.fontAssets
        setItems(paths
            .filterKeys { it != "common/Louis_George_Cafe_Light.ttf" }
            .map { entry ->
            entry.key
        })
    }

    /**
     * Returns -1 when the path is not in the list, so assigning the result to selectedPosition
     * leaves no row selected.
     */
    fun findPosition(font: String): Int {
        return items.indexOf(font)
    }
}
