/*
 * Buffers one paged wallpaper list: loaded pages go into mItems, buildResult takes them from the
 * front, and total and loaded decide whether more pages exist.
 */
package app.evvinia

import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData

/**
 * The loaded wallpapers of a paged list not yet handed out (mItems), the list total the server
 * gave and how many were loaded so far.
 */
abstract class WallpaperList {
    val mItems: MutableList<BlueskyCommonData> = mutableListOf()
    var total = 0
    var loaded = 0

    /** The server's total is reached (unknown before the first page). */
    val isEnd: Boolean
        get() = total in 1..loaded

    fun items(): MutableList<BlueskyCommonData> = mItems

    /**
     * Example: total 40 with loaded 40 ends the list; while total is 0 it always reports more.
     */
    fun hasMore(): Boolean = !isEnd

    open fun reset() {
        mItems.clear()
        total = 0
        loaded = 0
    }

    /** Hands out the first count items (all when fewer). */
    fun buildResult(count: Int): List<BlueskyCommonData> {
        val result = ArrayList(mItems.take(count))
        // Removes exactly what was returned, so the next call continues after it.
        mItems.subList(0, result.size).clear()
        return result
    }
}
