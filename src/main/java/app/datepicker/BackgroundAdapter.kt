/*
 * Lists the background choices for a widget of one size and marks one as selected. The list is
 * built once at construction: four color entries, whose keys are color resource ids written as
 * decimal strings, then one Image entry for each asset that WidgetAssetCache returns for sizeName.
 * addUploadItem may add a single Upload entry at the end. Each row either paints a color resource
 * or loads an image URI from the asset path, and it shows its icon only when it is the row at
 * selectedPosition.
 */
package app.datepicker

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageOverlayBinding
import app.ui.base.BaseListAdapter
import app.widget3.WidgetAssetCache
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.widget.edit.assembly.BackgroundType

class BackgroundAdapter(val context: Context, val sizeName: String):
    BaseListAdapter<BackgroundInfo>(context) {

    /**
     * -1 means no row is selected, so every row hides its icon until setSelectedPosition is
     * called.
     */
    private var selectedPosition = -1

    init {
        loadItems()
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the key's hash, so a row keeps its id when the list is rebuilt with the
        // same keys; a null key hashes to 0.
        return (items[position] as BackgroundInfo).key.hashCode().toLong()
    }

    fun loadItems() {
        val items = mutableListOf<BackgroundInfo>()
        items.add(BackgroundInfo(BackgroundType.Color, R.color.colorId2131099803.toString()))
        items.add(BackgroundInfo(BackgroundType.Color, R.color.colorId2131099804.toString()))
        items.add(BackgroundInfo(BackgroundType.Color, R.color.colorId2131099805.toString()))
        items.add(BackgroundInfo(BackgroundType.Color, R.color.colorId2131099806.toString()))
        
        WidgetAssetCache.getBgAssetsBySize(sizeName).forEach {
            items.add(BackgroundInfo(BackgroundType.Image, it.key))
        }
        setItems(items.toList())
        // When this runs from init, stable ids are switched on before the adapter can be attached
        // to a RecyclerView.
        setHasStableIds(true)
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ImageOverlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BackgroundViewHolder(binding)
    }

    inner class BackgroundViewHolder(private val itemBinding: ImageOverlayBinding) : BaseViewHolder(itemBinding) {
        override fun bind(item: BackgroundInfo?, position: Int) {
            bindItem(item as BackgroundInfo?, position)
        }


        fun bindItem(item: BackgroundInfo?, position: Int) {
            item?.let {
                when(it.type) {
                    BackgroundType.Color -> {
                        val colorId = resolveDrawableId(it.key)
                        // Clears any image left from a recycled Image row so that it does not
                        // cover the color background.
                        itemBinding.overlay.setImageDrawable(null)
                        itemBinding.overlay.setBackgroundResource(colorId)
                    }
                    BackgroundType.Image, BackgroundType.Upload -> {
                        itemBinding.overlay.setImageURI(
                            Uri.parse(WidgetAssetCache.getAssetPath(it.key?:""))
                        )
                    }
                    else -> {}
                }
            }
            itemBinding.icon.visibility = if (selectedPosition == position) View.VISIBLE else View.GONE
        }

        fun resolveDrawableId(value: String?): Int {
            return try {
                // The first color key shows a drawable instead of the plain color. Any other key
                // is parsed as a resource id, so "123" gives 123, and a null or non-numeric key
                // gives 0.
                if (value == R.color.colorId2131099803.toString()) {
                    R.drawable.drawableId2131231011
                } else {
                    value?.toInt() ?: 0
                }
            } catch (e: Exception) {
                0
            }
        }
    }

    fun addUploadItem(key: String) {
        val list = items.toMutableList()
        // only one uploaded background is kept at the end of the list
        if(list.size > 0 && (list.last() as BackgroundInfo).type == BackgroundType.Upload) {
            list.removeAt(list.size - 1)
        }
        list.add(BackgroundInfo(BackgroundType.Upload, key))
        setItems(list)
        notifyDataSetChanged()
    }

    fun indexOfKey(key: String?): Int {
        // Returns -1 when no entry has this key.
        return items.indexOfFirst {
           (it as BackgroundInfo).key == key
        }
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        // Rebinds every row so the icon moves from the old selected row to the new one.
        notifyDataSetChanged()
    }
}
