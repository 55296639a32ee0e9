/*
 * Works out where a popup goes beside its anchor. It measures the content at its natural size,
 * chooses above or below, and returns x, y and a side code: 1 for above, 2 for below.
 */
package popup

import android.view.View

import com.selsator.livewallpaper.utils.ScreenUtils

object PopupPositioner {
    fun calculatePosition(anchorView: View, contentView: View, gravity: Int): IntArray {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)

        val anchorHeight = anchorView.height
        val screenHeight = ScreenUtils.getScreenHeight(anchorView.context)
        val screenWidth = ScreenUtils.getScreenWidth(anchorView.context)

        // The 0 specs are unspecified, so the content reports its natural size.
        contentView.measure(0, 0)
        val contentHeight = contentView.measuredHeight
        val contentWidth = contentView.measuredWidth

        // gravity 1 forces the popup above the anchor, 2 below it; otherwise the free space below decides
        val showAbove: Boolean = when {
            gravity == 1 -> true
            gravity == 2 -> false
            // Example: screen 2000, anchor top 1500 and height 100, content 500. That leaves 400
            // px below, so the popup goes above at y 1000.
            screenHeight - location[1] - anchorHeight >= contentHeight -> false
            else -> true
        }


        return if (showAbove) {
            intArrayOf(screenWidth - contentWidth, location[1] - contentHeight, 1)
        } else {
            intArrayOf(screenWidth - contentWidth, location[1] + anchorHeight, 2)
        }
    }
}
