/*
 * The static call discards its argument and returns at once, doing nothing.
 */
package androidx.compose.foundation.gestures

/** Takes a value that is not used further (the callers pass values they drop). */
object khtiju_2 {
    @JvmStatic
    fun khtiju(value: Any?) {
    }
}
