/*
 * Shows a fixed palette of text colors in a RecyclerView and marks at most one of them as
 * selected. The init block fills the list once, so every item is a TextColor before anything is
 * bound or searched. Callers map a stored hex string to a row with indexOfColor and pass that
 * index to updateSelectedPosition, which rebinds every row so each holder can show or hide its
 * marker.
 */
package app.datepicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageCardBinding
import app.ui.base.BaseListAdapter
import com.selsator.livewallpaper.R

class ColorAdapter(
    val context: Context,
) : BaseListAdapter<Any?>(context) {
    /**
     * -1 matches no row index, so no marker is shown until a position is set.
     */
    private var selectedPosition: Int = -1

    init {
        populateColors()
    }

    fun updateSelectedPosition(position: Int) {
        selectedPosition = position
        // A full refresh redraws both the previously selected row and the newly selected one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val binding = ImageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ColorViewHolder(binding)
    }

    /**
     * Compares each color's uppercase ARGB hex, for example "#FFFFFFFF" for opaque white, with
     * hex; the match is case-sensitive, and null or unknown input yields -1.
     */
    fun indexOfColor(hex: String?): Int {
        items.forEachIndexed { index, i ->
            if ((i as TextColor).colorHex(context).equals(hex)) {
                return index
            }
        }
        return -1
    }

    private fun populateColors() {
        val colors =
            ArrayList<TextColor>().apply {
                add(TextColor(R.drawable.drawable_ffffffff, R.color.colorId00))
                add(TextColor(R.color.colorId01, R.color.colorId01))
                add(TextColor(R.color.colorId02, R.color.colorId02))
                add(TextColor(R.color.colorId03, R.color.colorId03))
                add(TextColor(R.color.colorId04, R.color.colorId04))
                add(TextColor(R.color.colorId05, R.color.colorId05))
                add(TextColor(R.color.colorId06, R.color.colorId06))
                add(TextColor(R.color.colorId07, R.color.colorId07))
                add(TextColor(R.color.colorId08, R.color.colorId08))
            }
        setItems(colors)
    }

    inner class ColorViewHolder(val itemBinding: ImageCardBinding) : BaseViewHolder(itemBinding) {
        fun bind(
            textColor: TextColor?,
            i: Int,
        ) {
            textColor?.apply {
                // previewResId may be a drawable or a color resource; either works as a
                // background.
                itemBinding.leftImage.setBackgroundResource(previewResId)
            }
            // The first (white) color uses its own selection marker
            if (textColor?.colorResId == R.color.colorId00) {
                itemBinding.centerImage.visibility = View.GONE
                itemBinding.rightImage.visibility = if (selectedPosition != i) View.GONE else View.VISIBLE
            } else {
                itemBinding.rightImage.visibility = View.GONE
                itemBinding.centerImage.visibility = if (selectedPosition != i) View.GONE else View.VISIBLE
            }
        }

        override fun bind(
            item: Any?,
            i: Int,
        ) {
            return bind(item as TextColor?, i)
        }
    }
}
