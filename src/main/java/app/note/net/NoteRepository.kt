/*
 * Returns the latest-notes result when a token is stored. Without a token it fails at once.
 * Without forceRefresh it reuses an unexpired cached result, and otherwise it calls the endpoint
 * through a throttler. The cache and throttler sit in the companion, so all instances share them,
 * and every network result, errors included, replaces the cache.
 */
package app.note.net

import app.storage.UserPrefs
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.common.net.NetRequestException
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.widget.widgets.sendnote.data.BlueskyLatestNoteResponse
import dranotia.ExpirationCache
import dranotia.RequestThrottler

class NoteRepository {
    companion object {
        @Volatile
        private var cachedResult: ExpirationCache<RequestResult>? = null
        private val throttle = RequestThrottler(2000L)
    }

    suspend fun fetchLatestNotes(forceRefresh: Boolean): RequestResult {
        if (UserPrefs.token.isEmpty()) {
            return RequestResult(null, NetRequestException(4001004, "need login"))
        }
        // 当前有缓存数据并且缓存数据没有过期
        if (!forceRefresh) {
            // Read once into a local so that a concurrent write to the volatile field can't change
            // it after the null check.
            val currentCachedResult = cachedResult
            if (currentCachedResult != null) {
                val validResponse = currentCachedResult.getValidData()
                if (validResponse != null) {
                    return validResponse
                }
            }
        }
        // A null from the throttled call becomes a data-null error result.
        val result =
            throttle.throttle("/user/note/latest/list") {
                HttpRequestHandler.factory.create(BlueskyLatestNoteResponse::class.java)
                        .path("/user/note/latest/list")
                        .build()
                        .get()
            } as RequestResult? ?: RequestResult(
                    response = null, error = NetRequestException.createDataNullError())
        cachedResult = ExpirationCache(UserPrefs.noteRequestFrequency, result)
        return result
    }
}
