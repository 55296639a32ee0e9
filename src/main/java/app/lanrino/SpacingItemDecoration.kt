/*
 * Adds the same horizontal gap, read once from a dimension resource, to the left and right of each
 * RecyclerView item, leaving top and bottom untouched.
 */
package app.lanrino

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    context: Context,
    spacingRes: Int
): RecyclerView.ItemDecoration()  {
    private val mOffset: Int

    init {
        // getDimension returns pixels as a float and toInt truncates, so 8.7px becomes 8; two
        // neighbouring items then sit 16px apart.
        mOffset = context.resources.getDimension(spacingRes).toInt()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = mOffset
        outRect.right = mOffset
    }
}
