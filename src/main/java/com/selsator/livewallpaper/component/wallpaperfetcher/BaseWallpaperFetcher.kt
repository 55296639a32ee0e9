/*
 * Holds the one listener a prefetcher registers, each registration replacing the last, while
 * subclasses implement loading, parsing and cache clearing.
 */
package com.selsator.livewallpaper.component.wallpaperfetcher

import com.selsator.livewallpaper.component.common.beans.BlueskyCommonData

/** What a WallpaperPrefetcher registers with the fetcher it serves. */
interface WallpaperFetcherListener

/**
 * A wallpaper list source for a WallpaperPrefetcher: loadData gives up to count wallpapers (or an
 * Int result code), parseWallpaper reads one back from the prefetcher's stored JSON.
 */
abstract class BaseWallpaperFetcher {
    /**
     * Null until registerListener runs; only this class sets it.
     */
    var listener: WallpaperFetcherListener? = null
        private set

    fun registerListener(listener: WallpaperFetcherListener) {
        this.listener = listener
    }

    abstract suspend fun loadData(pageIndex: Int): Any?

    abstract fun parseWallpaper(json: String?): BlueskyCommonData?

    abstract fun clearCache()

    /** Called before an urgent page pull (a reload): the paging starts again from the first page. */
    fun prefetch() = clearCache()
}
