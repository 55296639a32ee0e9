/*
 * Loads category data for one cache key and URL, keeping a local JSON copy. fetch first reads the
 * cached response on a background scope. It then either returns that copy while refreshing from
 * the network in the background, or, when the copy holds no data, waits for the network.
 * fetchFromNet writes each response that has data back under the same key, so the next fetch sees
 * it. Callers get either the data or an Int error code.
 */
package app.live.ui

import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.common.beans.BlueskyWallpaperCateResponse
import com.selsator.livewallpaper.utils.ThreadUtils
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import renrodex.LocalKV

/**
 * 分类数据仓库
 * 负责从网络和本地缓存获取分类数据
 */
class CateRepository(
    private val cacheKey: String,
    private val url: String
) {

    companion object {
        private val TAG = CateRepository::class.java.simpleName
    }

    /**
     * 从网络获取分类数据
     * @return 响应数据
     */
    suspend fun fetchFromNet(): Any? {
        val extraParams = JSONObject()
        val handler = HttpRequestHandler.factory.create(BlueskyWallpaperCateResponse::class.java)
            .path(url)
            .body(extraParams)
            .cache(true)
            .build()
        val result = handler.get()
        result.apply {
            if (!isSuccess) {
                "fetchFromNet fail error = $result"
            } else {
                (response as BlueskyWallpaperCateResponse?)?.apply {
                    // Only responses with data are cached, so a failed or empty reply never
                    // overwrites a stored copy.
                    if (this.hasData()) {
                        // 异步缓存有效数据
                        ThreadUtils.backgroundScope.launch {
                            val jsonString = GsonUtils.toJsonString(response)
                            LocalKV.putString(cacheKey, jsonString ?: "")
                        }
                    }
                }
            }
        }
        return result.response
    }

    /**
     * 从本地缓存加载数据
     * @return 缓存的响应数据，如果解析失败则返回 null
     */
    private suspend fun loadFromCache(): BlueskyWallpaperCateResponse? {
        // The Job works as a latch: join suspends until the background read has set result and
        // completed it.
        val deferred = Job()
        var result: BlueskyWallpaperCateResponse? = null
        ThreadUtils.backgroundScope.launch {
            val cacheStr = LocalKV.getString(cacheKey, "")
            result = GsonUtils.fromJsonClass(cacheStr, BlueskyWallpaperCateResponse::class.java)
            deferred.complete()
        }
        deferred.join()
        return result
    }

    /**
     * 获取分类数据（先返回缓存，再异步更新）
     * @return 错误码或数据
     */
    suspend fun fetch(): Any? {
        val cacheRef = loadFromCache()
        // A missing cache also takes this branch, so the first call returns null, which maps to
        // 4005 below, while the refresh fills the cache.
        return if (cacheRef == null || cacheRef.hasData()) {
            // 缓存不存在或有效，异步更新缓存并直接使用缓存
            ThreadUtils.backgroundScope.launch {
                fetchFromNet()
            }
            cacheRef
        } else {
            // 缓存无数据，同步获取网络数据
            fetchFromNet() as BlueskyWallpaperCateResponse?
        }.let { netRef ->
            return if (netRef == null) {
                4005
            } else if (!netRef.hasData()) {
                // A response without data yields its server ret code, or 4005 when that is absent.
                netRef.respCommon?.ret ?: 4005
            } else {
                netRef.data
            }
        }
    }
}
