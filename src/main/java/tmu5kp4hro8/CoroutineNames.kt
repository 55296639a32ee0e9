/*
 * Short aliases for kotlinx.coroutines: a job factory, a coroutineScope wrapper, the launch and
 * withContext builders, the IO and Main dispatchers, and a MainScope factory. Each one forwards
 * straight to the library call, so cancellation and exception propagation follow the library's
 * rules.
 */
package tmu5kp4hro8

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/** The coroutine-library names the app's files call under these short names. */
typealias vhrd86_2 = CompletableJob

/** A new completable job (`Job()`). */
fun nswf17vu(): vhrd86_2 = Job()

/** `coroutineScope { }`: runs [block] in a child scope and returns when all its children are done. */
suspend fun <R> g9wf2zmt3(block: suspend (CoroutineScope) -> R): R = coroutineScope { block(this) }

/** Builders: u91zvk = launch, b4Z8iot6vdp0 = withContext. */
object k8h6j {
    /**
     * Uses the scope's own context and the default start; cancelling the returned Job cancels the
     * block.
     */
    fun u91zvk(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    suspend fun <T> b4Z8iot6vdp0(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)
}

/** Dispatchers: nswf17vu = IO, xbtvkwdm7jq = Main. */
object rsu0xv9t3wqn_2 {
    fun nswf17vu(): CoroutineDispatcher = Dispatchers.IO

    fun xbtvkwdm7jq(): CoroutineDispatcher = Dispatchers.Main
}

/** `MainScope()`. */
object fun0zy1hbl_2 {
    /**
     * Every call makes a new scope with its own SupervisorJob on the Main dispatcher, and the
     * caller must cancel it.
     */
    fun nswf17vu(): CoroutineScope = MainScope()
}
