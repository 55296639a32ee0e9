/*
 * Polling helpers for the main looper, used after each asynchronous step; the inline return inside
 * get()?.let leaves awaitMain with the first non-null value.
 */
package stubserver

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Idles the main looper until [get] gives a value, up to [tries] times 100 ms apart; null if it never does.
 * [clockMs] also moves the main looper's clock on that much each round, for work that waits on delayed
 * messages (an ad's load and show, a loading dialog's delay).
 */
inline fun <T : Any> awaitMain(tries: Int = 80, clockMs: Long = 0, get: () -> T?): T? {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMs))
        get()?.let { return it }
        // Sleeping in real time lets other threads make progress. With the default 80 tries, the
        // wait tops out near 8 s.
        Thread.sleep(100)
    }
    return null
}

/** [awaitMain] for a condition. */
inline fun idleUntil(tries: Int = 80, clockMs: Long = 0, done: () -> Boolean) {
    // takeIf maps false to null so that polling goes on. The result is dropped, so a timeout
    // passes silently and callers must assert afterwards.
    awaitMain(tries, clockMs) { done().takeIf { it } }
}
