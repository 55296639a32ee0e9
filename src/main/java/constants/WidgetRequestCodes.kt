/*
 * Example: page index 2 gives request code 30002.
 */
package constants

/** Request-code ranges of widget PendingIntents; a page index is added to the base. */
object WidgetRequestCodes {
    const val requestCodeBase = 30000
}
