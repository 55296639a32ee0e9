/*
 * Adds bottom spacing under rows based on their view type and the type of the row that follows. Ad
 * rows get 10dp. Image rows get 10dp when an ad row follows and 18dp otherwise. Category rows and
 * all other types get no offset.
 */
package app.widget.theme

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dranotia.DensityUtils

class WidgetSpacingDecoration(
    private val context: Context, private val adapter: WidgetListAdapter
) : RecyclerView.ItemDecoration() {

    /**
     * Spacings are converted from dp to pixels once, when the decoration is built.
     */
    private val largeSpacing = DensityUtils.dpToPx(context, 18f)
    private val smallSpacing = DensityUtils.dpToPx(context, 10f)

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // During removal this can be -1. getItemViewType then returns -1, so no offset is added.
        val itemPosition = parent.getChildViewHolder(view).adapterPosition
        val type = adapter.getItemViewType(itemPosition)
        // For the last row, position + 1 is past the end and gives -1, so an image row there gets
        // the 18dp spacing.
        val nextType = adapter.getItemViewType(itemPosition + 1)
        when (type) {
            // native ad row
            4 -> {
                outRect.bottom = smallSpacing
            }

            // detail rows: less space when an ad row follows
            11, 13, 12, 14 -> {
                if (nextType == 4) {
                    outRect.bottom = smallSpacing
                } else {
                    outRect.bottom = largeSpacing
                }
            }
        }
    }
}
