package stubserver

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Idles the main looper until [get] gives a value, up to [tries] times 100 ms apart, the looper's clock moving on by
 * [stepMs] each time (for the app's own delays); null if it never does.
 */
inline fun <T : Any> awaitMain(tries: Int = 80, stepMs: Long = 0, get: () -> T?): T? {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        get()?.let { return it }
        Thread.sleep(100)
    }
    return null
}

/** [awaitMain] for a condition. */
inline fun idleUntil(tries: Int = 80, stepMs: Long = 0, done: () -> Boolean) {
    awaitMain(tries, stepMs) { done().takeIf { it } }
}
