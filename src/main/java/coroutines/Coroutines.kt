/*
 * Thin pass-throughs to kotlinx.coroutines for launching, delaying, scopes, jobs, the IO
 * dispatcher and a one-shot signal, each calling the library directly.
 */
package coroutines

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** The app's names for the kotlinx.coroutines calls its files make. */
typealias CoroutineJob = Job

/**
 * Work launched on this scope belongs to no lifecycle and runs until it ends or the process dies.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
object GlobalCoroutineScope : CoroutineScope by GlobalScope

object CoroutineLauncher {
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}

object CoroutineDelay {
    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
}

/**
 * MainScope pairs Dispatchers.Main with a SupervisorJob, so one failing child does not cancel the
 * rest.
 */
object AdScopeProvider {
    /** Main-thread scope for ad view work. */
    val scope: CoroutineScope = MainScope()

    fun scopeOf(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

/** A one-shot signal: complete() once, await() suspends until then. */
class CompletionSignal {
    private val deferred = CompletableDeferred<Unit>()

    /**
     * True only on the first call; later calls change nothing and return false.
     */
    fun complete(): Boolean = deferred.complete(Unit)

    suspend fun await() = deferred.await()
}

object DeferredFactory {
    fun create(): CompletionSignal = CompletionSignal()
}

fun ioDispatcher(): CoroutineContext = Dispatchers.IO

/**
 * A new active job with no parent.
 */
fun createJob(): CompletableJob = Job()

fun CoroutineScope.launchTask(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)
