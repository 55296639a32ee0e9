/*
 * Wraps a LiveWallpaperFetcher built from the application context and the given page size,
 * forwarding paging, history, fetch and refresh calls to it.
 */
package app.live.ui

import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.wallpaperfetcher.LiveWallpaperFetcher
import com.selsator.livewallpaper.utils.AppUtils

class WallpaperLoader(pageSize: Int) {

    companion object {
        private val TAG = WallpaperLoader::class.java.name
        private const val PAGE_SIZE: Int = 8
    }

    private val fetcher = LiveWallpaperFetcher(AppUtils.getContext(),pageSize)

    suspend fun setSortType(value: Int) {
        // The value goes to the fetcher's page index setter, not to any sort setting.
        fetcher.setPageIndex(value)
    }

    suspend fun setPageSize(value: Int){
        fetcher.setPageSize(value)
    }

    suspend fun addToHistory(wallpaper: BlueskyLiveWallpaper){
        fetcher.cacheWallpaper(wallpaper)
    }

    suspend fun fetchWallpapers(): Any {
        // A null result is replaced by the Int 4005, so callers must check the type of the
        // returned Any before using it.
        return fetcher.fetchWallpapers() ?: 4005
    }

    fun logEvent(
        state: Int, wallpapersCount: Int,
        sortId: Int, position: Int,
        cpack: String, sdata: String,
        category: Int, type: Int
    ){
    }

    suspend fun refresh() = fetcher.reloadWallpapers()
}
