package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Only an upward fling or a single tap triggers a callback; other flings are consumed silently.
 */
class SwipeGestureListener(private val onScrollCb: (() -> Unit), private val onClickCb: () -> Unit) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Pixels of travel needed: a fling from y=500 to y=350 moves 150 px up, passing 120.
        val threshold = 120
        // Left to right swipe: ignored
        if (e2.x - e1.x > threshold && Math.abs(velocityX) > 0) {
        }
        // Right to left swipe: ignored
        else if (e1.x - e2.x > threshold && Math.abs(velocityX) > 0) {
        }
        // Top to bottom swipe: ignored
        else if (e2.y - e1.y > threshold && Math.abs(velocityX) > 0) {
        }
        // Bottom to top swipe action
        else if (e1.y - e2.y > threshold && Math.abs(velocityX) > 0) {
            onScrollCb.invoke()
        }
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        onClickCb.invoke()
        return true
    }
}
