package stubserver

import android.os.Looper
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
