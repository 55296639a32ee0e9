/*
 * Sends like and unlike requests to the server and keeps an in-memory like count for each id,
 * logging each new count as an event. sendLike returns the state the caller should apply: the
 * requested value on success, and otherwise true only for one specific error code.
 */
package com.selsator.livewallpaper.component.wallpaperfetcher

import app.events.EventLogger
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponseWrapper
import org.json.JSONObject

object LikeManager {
    private val TAG = javaClass.simpleName

    /**
     * Counts start at 0 for each id and are not synchronized. For a fresh id, two likes and one
     * unlike give 1.
     */
    private val likeCounts = HashMap<Int, Int>()
    private val cache = HashMap<Any, Any>()

    suspend fun sendLike(type: Int, id: Int, like: Boolean): Boolean {
        val json = JSONObject().apply {
            put("type", type)
            put("id", id)
            // The value sent is inverted: like=true sends 0 and like=false sends 1.
            put("like", if (like) 0 else 1)
        }

        val request = HttpRequestHandler.factory
            .create(BlueskyNetCommonResponseWrapper::class.java)
            .path("/blue/mine/likes/do")
            .body(json)
            .needAuth(true)
            .build()

        val result = request.get()
        if (result.isSuccess) {
            // the message is built but not logged
            "requestCollect fail error = $result"
            return like
        }

        // On failure the result is true only for error code 5911007. Any other code, or a null
        // error, gives false.
        return result.error?.errCode == 5911007
    }

    fun postLikesNumChange(id: Int, count: Int) {
        EventLogger.logEvent(
            "likes_num_change_event",
            Pair(id, count)
        )
    }

    /**
     * The count can go below zero: an unlike on an id not yet seen stores -1.
     */
    fun updateLikeCount(id: Int, like: Boolean) {
        val delta = if (like) 1 else -1
        val count = (likeCounts[id] ?: 0) + delta
        likeCounts[id] = count
        postLikesNumChange(id, count)
    }
}
