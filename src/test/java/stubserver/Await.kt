package stubserver

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [get] gives a value, up to [tries] times 100 ms apart; null if it never does. */
inline fun <T : Any> awaitMain(tries: Int = 80, get: () -> T?): T? {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idle()
        get()?.let { return it }
        Thread.sleep(100)
    }
    return null
}

/** [awaitMain] for a condition. */
inline fun idleUntil(tries: Int = 80, done: () -> Boolean) {
    awaitMain(tries) { done().takeIf { it } }
}
