/*
 * Coroutine plumbing: a pass-through creation probe, a continuation contract for scope results,
 * and a helper that installs every ThreadContextElement of a context and later undoes them.
 */
package coroutinesupport

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * The debug probe on coroutine creation: hands the completion back unchanged (the stdlib's own
 * probe is internal, and a file may not declare into the `kotlin` package).
 */
fun <T> khtiju(completion: Continuation<T>): Continuation<T> = completion

/** A scope's continuation that takes the body's result and says what state the scope is in. */
interface ScopedCoroutine<T> : Continuation<T> {
    fun processResult(result: Any?): Any?
}

/** Installs the context's thread-context elements on the current thread, and restores them. */
object ThreadContextHelper {
    @Suppress("UNCHECKED_CAST")
    fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
        val states = ArrayList<Pair<ThreadContextElement<Any?>, Any?>>()
        // fold visits every element; each ThreadContextElement is installed and paired with the
        // old thread state its update returns.
        context.fold(Unit) { _, element ->
            if (element is ThreadContextElement<*>) {
                val e = element as ThreadContextElement<Any?>
                states.add(e to e.updateThreadContext(context))
            }
        }
        return states
    }

    /**
     * Undoes the elements in reverse order of installation, like a stack; anything other than the
     * list updateThreadContext returns restores nothing.
     */
    @Suppress("UNCHECKED_CAST")
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        (oldState as? List<Pair<ThreadContextElement<Any?>, Any?>>)?.asReversed()?.forEach { (e, state) ->
            e.restoreThreadContext(context, state)
        }
    }
}
