/*
 * Serves pages of BlueskyLiveWallpaper items for one category by pairing a
 * LiveWallpaperListLoader, which loads pages and keeps the tag id and sort type, with a
 * WallpaperPrefetcher that is handed this fetcher. Reads go through loadWallpapers, which fetches
 * a batch on the shared background scope and suspends the caller until it is done. Tag and sort
 * changes are made inside the prefetcher's requery call. clearCache resets the loader but not the
 * prefetcher.
 */
package com.selsator.livewallpaper.component.wallpaperfetcher

import android.content.Context
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.utils.ThreadUtils
import com.tool.commonlib.utils.GsonUtils
import coroutines.CoroutineLauncher
import coroutines.DeferredFactory
import app.evvinia.LiveWallpaperListLoader
import app.evvinia.WallpaperPrefetcher

class LiveWallpaperFetcher(context: Context, categoryId: Int) : BaseWallpaperFetcher() {
    private val scope = ThreadUtils.backgroundScope
    private val store = LiveWallpaperListLoader(context, categoryId)
    private val cache: WallpaperPrefetcher

    init {
        // Only category -1 gets the explicit key "liveWallpaper_list_cache_-1"; every other
        // category uses the three-argument constructor.
        cache = if (categoryId == -1) {
            WallpaperPrefetcher(
                scope,
                context,
                this,
                "liveWallpaper_list_cache_$categoryId"
            )
        } else {
            WallpaperPrefetcher(scope, context, this)
        }
    }

    override suspend fun loadData(pageIndex: Int): Any {
        return store.ensureCount(pageIndex)
    }

    override fun parseWallpaper(json: String?): BlueskyLiveWallpaper? {
        // Null or empty JSON returns null before Gson is called.
        return if (json.isNullOrEmpty()) null else GsonUtils.fromJsonClass(
            json,
            BlueskyLiveWallpaper::class.java
        )
    }

    suspend fun fetchWallpapers(): Any? {
        return loadWallpapers()
    }

    suspend fun reloadWallpapers(): Any? {
        return loadWallpapers(true)
    }

    fun cacheWallpaper(itemData: BlueskyLiveWallpaper) {
        // Launched without waiting, so the save may still be running when this returns.
        CoroutineLauncher.launch(scope) {
            cache.saveData(itemData)
        }
    }

    suspend fun setPageIndex(pageIndex: Int) {
        if (store.mTagId != pageIndex) cache.requery {
            store.setTagId(pageIndex)
        }
    }

    suspend fun setPageSize(pageSize: Int) {
        // The sort type is only changed, and requery only run, when the new value differs from
        // mSortType.
        if (store.mSortType != pageSize) cache.requery {
            store.setSortType(pageSize)
        }
    }

    suspend fun loadWallpapers(reload: Boolean = false, force: Boolean = false): Any? {
        // The deferred lets this suspend until the background coroutine has written ret.
        val deferred = DeferredFactory.create()
        var ret: Any? = null
        CoroutineLauncher.launch(scope) {
            // For example, an empty batch with a last ret of 3 returns 3, and a last ret of 0
            // returns the batch as it is.
            val batch = cache.takeBatch(reload, force)
            // When the batch is empty, return the loader's non-zero result code instead.
            ret = if (batch.isNullOrEmpty() && store.getLastRet() != 0) store.getLastRet() else batch
            deferred.complete()
        }
        deferred.await()
        return ret
    }

    override fun clearCache() {
        store.reset()
    }


}
