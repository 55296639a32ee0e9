/*
 * Wraps another Fetcher and keeps one Deferred load per ListItem in a concurrent map, so a later
 * fetch of the same item awaits that load instead of calling the wrapped fetcher again. Readiness
 * is passed straight through.
 */
package app.cache

import app.wallpaper.item.ListItem
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import tmu5kp4hro8.g9wf2zmt3

class CachedFetcher(private var fetcher: Fetcher) : Fetcher {

    /**
     * Keyed by ListItem equality. A stored load that yielded null stays until a new load for that
     * item overwrites it.
     */
    private val jobs: ConcurrentHashMap<ListItem, Deferred<ListItem?>> = ConcurrentHashMap()

    override suspend fun isReady(): Boolean {
        return fetcher.isReady()
    }

    // Reuses the pending or finished load of the same item; starts a new one when it gave nothing
    override suspend fun fetch(item: ListItem): ListItem? {
        val option = jobs[item]
        var awaitItem: ListItem? = option?.await()
        if (awaitItem != null) {
            return awaitItem
        }
        g9wf2zmt3 { scope ->
            scope.launch {
                val asyncTask = async {
                    fetcher.fetch(item)
                }
                jobs[item] = asyncTask
                awaitItem = asyncTask.await()
            }
        }
        return awaitItem
    }
}
