/*
 * Holds the exception of a coroutine that failed, plus an identity-compared marker for an
 * unfinished scope and an unwrap that returns its input unchanged.
 */
package jobstate

/** The state of a coroutine that ended with an exception. */
open class BaseDashboardPanel(val cause: Throwable)

object CoroutineResults {
    /** The scope has not finished yet. */
    @JvmField
    val NO_RESULT = Any()

    /** The result value held by a finished state. */
    fun unwrap(state: Any?): Any? = state
}
