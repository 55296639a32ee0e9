/*
 * Fetches a page of recommended live wallpapers from the /blue/live/rec endpoint and filters it.
 * The constructor fixes the action and the optional wallpaper, category and type ids, and each
 * fetchRecommend call supplies only the cursor. On success, entries the like-state cache reports
 * as collected are removed. On failure, callers get createDefault's data instead of an exception.
 */
package app.recommend

import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.previewlist.recommend.data.BlueskyLiveWallpaperRecommendData
import com.selsator.livewallpaper.component.wallpaperfetcher.LikeStateCache
import com.selsator.livewallpaper.utils.AppUtils
import zalbetor.CountryDetector
import org.json.JSONObject

class RecommendNetModel(
    private val action: String,
    private val wallpaperId: Int?,
    private val categoryId: Int?,
    private val typeId: Int?
) {

    suspend fun fetchRecommend(cursor: String = "0", count: Int = 1): BlueskyLiveWallpaperRecommendData {
        val params = JSONObject()
        // Null ids are not sent, because org.json's put with a null value removes the key; with
        // only categoryId set, the body carries cid but no wid or tid.
        params.put("wid", wallpaperId)
        params.put("cid", categoryId)
        params.put("tid", typeId)
        params.put("c", cursor)
        params.put("size", 10)
        params.put("action", action)
        params.put("e", "encrypt_method_1024")
        // The country code is computed again on every call rather than stored in the model.
        params.put("lang", CountryDetector(AppUtils.getContext()).getNormalizedCountryCode())

        val request = HttpRequestHandler.factory.create(BlueskyLiveWallpaperRecommendData::class.java)
            .path("/blue/live/rec")
            .body(params)
            .cache(true)
            .build()
        val result = request.get()


        if (result.isSuccess) {
            val data = result.response as BlueskyLiveWallpaperRecommendData
            // Drop wallpapers the user has already collected
            val iterator = data.list.iterator()
            while (iterator.hasNext()) {
                val it = iterator.next()
                if (LikeStateCache.isCollected(it.wallpaper_id, 3)) {
                    iterator.remove()
                }
            }
            return data
        } else {
            "fetchRecommend fail error = $result"
            return BlueskyLiveWallpaperRecommendData.createDefault()
        }
    }

    companion object {
        private val TAG = RecommendNetModel::class.java.simpleName
    }
}
