/*
 * Tracks which item position a SnapHelper has snapped to in a RecyclerView and reports changes to
 * an optional listener. Construction reports the start position once, from -1; afterwards a change
 * is reported only when scrolling goes idle on a different snap view.
 */
package app.animation

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SnapScrollListener(
    private val snapHelper: SnapHelper,
    private val startPosition: Int,
    private val listener: SnapListener?,
) : RecyclerView.OnScrollListener() {

    private var currentPosition = -1

    /**
     * Changing this without a callback makes a later idle at that position report nothing.
     */
    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    interface SnapListener {
        fun onSnapPositionChanged(previousPosition: Int, newPosition: Int)

        fun onScrolled2(recyclerView: RecyclerView, dx: Int, dy: Int)

        fun onScrollStateChanged2(recyclerView: RecyclerView, newState: Int)
    }

    init {
        listener?.onSnapPositionChanged(currentPosition, startPosition)
        currentPosition = startPosition
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager = recyclerView.layoutManager
        val snapView = snapHelper.findSnapView(layoutManager)
        // With no snap view the position falls back to 0, so idling on empty content can report a
        // change to 0.
        val position = snapView?.let { layoutManager!!.getPosition(it) } ?: 0
        if (listener != null) {
            listener.onScrollStateChanged2(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE && currentPosition != position) {
                listener.onSnapPositionChanged(currentPosition, position)
                currentPosition = position
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        listener?.onScrolled2(recyclerView, dx, dy)
    }
}
