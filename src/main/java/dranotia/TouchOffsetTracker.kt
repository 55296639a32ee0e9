/*
 * Sends every touch on a parent view to one child, shifting coordinates so that each gesture's
 * finger-down point becomes the child's origin.
 */
package dranotia

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

class TouchOffsetTracker {
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f

    fun forwardTouchesTo(viewGroup: ViewGroup, child: View) {
        viewGroup.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {

                // Shift events so the initial touch point maps to the child's origin
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // A down at (120, 40) stores (-120, -40), so a later move at (130, 45) reaches
                    // the child as (10, 5).
                    offsetX = -event.x
                    offsetY = -event.y
                }
                event.offsetLocation(offsetX, offsetY)

                return child.dispatchTouchEvent(event)
            }
        })
    }
}
