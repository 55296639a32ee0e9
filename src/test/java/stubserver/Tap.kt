/*
 * Simulated touches that hold the test to what a user could reach. Both helpers first run pending
 * main-looper work so that layout is done, then fail the test when the view is hidden or has no
 * size.
 */
package stubserver

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Taps [this] as a user can: after the frame is laid out, only where it is shown with a size. */
fun View.tap(): Boolean {
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue("$this is not shown", isShown)
    assertTrue("$this has no size", width > 0 && height > 0)
    return performClick()
}

/** Pulls [this] down as a finger does: from near its top, 300 px down past a pull-to-refresh threshold, then lets go. */
fun View.pullDown() {
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue("$this is not shown with a size", isShown && width > 0 && height > 0)
    val at = IntArray(2).also { getLocationInWindow(it) }
    val down = SystemClock.uptimeMillis()
    // The events form one gesture: every event shares the down time, x stays at the view's
    // horizontal centre, and y moves from 20 px below the top to 320 px.
    for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)) {
        val ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + width / 2f, at[1] + 20f + dy, 0)
        rootView.dispatchTouchEvent(ev)
        ev.recycle()
    }
}
