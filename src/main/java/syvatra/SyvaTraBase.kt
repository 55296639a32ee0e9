/*
 * Subclasses supply all three checks; nothing is implemented here.
 */
package syvatra

/** A prompt with its own show conditions: shouldShow decides, show puts it up. */
abstract class SyvaTraBase {
    abstract fun show(): Boolean

    abstract fun isShowing(): Boolean

    abstract fun shouldShow(): Boolean
}
