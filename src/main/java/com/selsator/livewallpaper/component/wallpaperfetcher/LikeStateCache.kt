/*
 * Front for like, collect and download operations. It keeps an in-memory set of collected ids for
 * each type, guarded by a lock, and forwards network work to LikeManager, DownloadCountReporter
 * and CollectInfoFetcher. Collect queries run only while an account is logged in.
 */
package com.selsator.livewallpaper.component.wallpaperfetcher

import app.wallpaper.item.ListItem
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.component.previewlist.data.BlueskyWpCollectResult

object LikeStateCache {
    /**
     * Keyed by type first and then by id. Every access locks on this map.
     */
    private val idsByType = HashMap<Int, HashSet<Int>>()

    suspend fun reportDownload(item: ListItem) {
        DownloadCountReporter.reportDownload(item.id(), item.type)
    }

    fun isCollected(id: Int, type: Int): Boolean {
        synchronized(idsByType) {
            return idsByType[type]?.contains(id) == true
        }
    }

    fun markCollected(id: Int, type: Int) {
        synchronized(idsByType) {
            idsByType.getOrPut(type) { HashSet() }.add(id)
        }
    }

    /**
     * The local count moves only when the result is the requested like, so a like that fails
     * leaves it.
     */
    suspend fun updateLike(id: Int, type: Int, like: Boolean): Boolean {
        val result = LikeManager.sendLike(type, id, like)
        // An unlike that fails with error 5911007 returns true, which differs from the requested
        // false, so the count stays the same and true is returned.
        if (result == like) LikeManager.updateLikeCount(id, result)
        return result
    }

    /**
     * Always reports false without a network call, and both arguments are ignored.
     */
    suspend fun queryStatus(id: Int?, type: String?): Boolean {
        return false
    }

    suspend fun fetchCollectInfo(list: List<BlueskyWpCollectResult>): List<BlueskyWpCollectResult>? {
        // Null, not an empty list, means no account is logged in.
        if (!WaAccountManager.isLoggedIn()) return null
        return CollectInfoFetcher.fetchCollectInfo(list)
    }
}
