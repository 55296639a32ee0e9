/*
 * Gives every RecyclerView item a horizontal inset on both sides, so two neighbours end up 2 ×
 * spacing apart (spacing 8 gives 16 px) while the outer items get a single spacing.
 */
package app.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 为每个 item 设置相同的左右间距，上下间距为 0
 */
class SpacingItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        outRect.right = spacing
        outRect.left = spacing
        outRect.top = 0
        outRect.bottom = 0
    }
}
