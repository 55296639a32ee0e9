/*
 * Wraps an EvviNiaFetcher built from the app context and a starting page size, and passes paging,
 * caching and loading calls straight through to it. Callers set the page index or size first, then
 * call fetchStatus or refreshWallpapers to read results.
 */
package app.home.content

import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.wallpaperfetcher.EvviNiaFetcher
import com.selsator.livewallpaper.utils.AppUtils

class CategoryLoader(
    pageSize: Int,
) {
    companion object {
        private val TAG = CategoryLoader::class.java.name
    }

    private val loader =
        EvviNiaFetcher(
            AppUtils.getContext(),
            pageSize,
        )

    suspend fun updatePage(position: Int) {
        loader.setPageIndex(position)
    }

    suspend fun applyInterval(interval: Int) {
        loader.setPageSize(interval)
    }

    suspend fun saveWallpaper(wallpaper: BlueskyEvviNia) {
        loader.cacheWallpaper(wallpaper)
    }

    suspend fun fetchStatus(): Any {
        val result = loader.fetchWallpapers()
        // A null fetch result becomes the Int 4005, so callers get Any back and must check its
        // type before use.
        return result ?: 4005
    }

    fun reportEvent(
        eventType: Int,
        eventId: Int,
        eventCode: Int,
        extra: Int,
        cpack: String,
        sdata: String,
        row: Int,
        column: Int,
    ) {
    }

    suspend fun refreshWallpapers(): Any? = loader.reloadWallpapers()
}
