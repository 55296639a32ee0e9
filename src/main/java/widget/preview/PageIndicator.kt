/*
 * Draws a row of dot views inside a weakly held layout, one per page, and marks one of them as
 * selected. setCount rebuilds the dots and then selects the first; setSelectedIndex moves the
 * selected state from the previous dot to the new one. Both return without effect once the layout
 * has been collected, and both lock on the indicator instance.
 */
package widget.preview

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.selsator.livewallpaper.R
import java.lang.ref.WeakReference

class PageIndicator(rootView: LinearLayoutCompat) {
    private val containerRef = WeakReference(rootView)

    private var selectedIndex: Int = 0

    private var count: Int = 0

    /**
     * Sizes and spaces the dot from dimension resources; its selected look depends on the drawable
     * reacting to isSelected. Returns null once the layout is gone.
     */
    private fun createDot(): View? {
        val root = containerRef.get() ?: return null
        val context = root.context

        val view = View(context)

        val layoutParams = LinearLayoutCompat.LayoutParams(
                view.resources.getDimensionPixelOffset(R.dimen.indicator_dot_width),
                view.resources.getDimensionPixelOffset(R.dimen.indicator_dot_height)
        )
        val margin = view.resources.getDimensionPixelOffset(R.dimen.indicator_dot_margin)
        layoutParams.leftMargin = margin
        layoutParams.rightMargin = margin

        view.layoutParams = layoutParams
        view.setBackgroundResource(R.drawable.indicator_dot)
        view.isEnabled = true
        view.isSelected = false
        return view
    }

    fun setCount(count: Int) {
        val root = containerRef.get() ?: return
        root.removeAllViews()
        synchronized(this@PageIndicator) {
            this.count = count
            root.removeAllViews()
            for (index in 0 until this.count) {
                root.addView(createDot())
            }
        }
        // New dots all start unselected, so this marks the first; with a count of 0 getChildAt
        // returns null and nothing is marked.
        setSelectedIndex(0)
    }

    fun setSelectedIndex(index: Int) {
        val root = containerRef.get() ?: return
        synchronized(this@PageIndicator) {
            val oldIndex = selectedIndex

            selectedIndex = index

            // Clearing the old dot first keeps one dot selected, e.g. moving from 1 to 3 deselects
            // child 1, then selects child 3; an out-of-range index yields null and the ?. skips
            // it.
            root.getChildAt(oldIndex)?.isSelected = false
            root.getChildAt(selectedIndex)?.isSelected = true
        }
    }
}
