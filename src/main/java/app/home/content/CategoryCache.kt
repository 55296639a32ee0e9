/*
 * Loads the wallpaper category list with the local cache checked first. readFromCache decodes the
 * JSON stored under cacheKey on the background scope and suspends until that finishes.
 * loadCategories uses that result when it has data and starts a network refresh in the background;
 * otherwise it waits for fetchFromNet. fetchFromNet sends a cached GET to url and, when the reply
 * has data, writes it back under cacheKey. The caller gets either the response's data or an Int
 * code.
 */
package app.home.content

import renrodex.LocalKV
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCateResponse
import com.selsator.livewallpaper.utils.ThreadUtils
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class CategoryCache(
    private val cacheKey: String,
    private val url: String
) {

    companion object {
        private val TAG = CategoryCache::class.java.simpleName
    }

    suspend fun loadCategories(): Any? {
        var datas = readFromCache()

        if (datas != null && datas.hasData()) {
            // usable cache: refresh it in the background
            ThreadUtils.backgroundScope.launch {
                fetchFromNet()
            }
        } else {
            datas = fetchFromNet() as BlueskyWallpaperCateResponse?
        }

        // 4005 is returned when no usable response is available
        if (datas == null) {
            return 4005
        } else if (!datas.hasData()) {
            // A response with no data yields its own ret code, or 4005 when respCommon or ret is
            // null.
            return datas.respCommon?.ret ?: 4005
        }

        return datas.data
    }

    suspend fun fetchFromNet(): Any? {
        var params = JSONObject()
        val res = HttpRequestHandler.factory.create(BlueskyWallpaperCateResponse::class.java)
            .path(url)
            .body(params)
            .cache(true)
            .build().get()

        if (res.isSuccess) {
            var json = res.response as BlueskyWallpaperCateResponse?
            if (json != null && json.hasData()) {
                // The cache write is not awaited, so fetchFromNet returns without waiting for it
                // and a readFromCache made right after may still see the old entry.
                ThreadUtils.backgroundScope.launch {
                    LocalKV.putString(cacheKey, GsonUtils.toJsonString(res.response) ?: "")
                }
            }
        }

        return res.response
    }

    suspend fun readFromCache(): BlueskyWallpaperCateResponse? {
        // This Job only signals that the launched read has finished, so join below can wait for
        // datas to be set.
        val deferred = Job()

        var datas: BlueskyWallpaperCateResponse? = null
        ThreadUtils.backgroundScope.launch {
            val json = LocalKV.getString(cacheKey, "")
            datas = GsonUtils.fromJson2(json, BlueskyWallpaperCateResponse::class.java)

            deferred.complete()
        }
        deferred.join()

        return datas
    }
}
