/*
 * Loads pages of wallpaper items from a remote service into the item list inherited from
 * WallpaperLoader. loadMore picks the feed from categoryId: category -1 uses the index endpoint
 * with an item-offset cursor, and any other category uses the list endpoint with a page number
 * plus tag and sort filters. The companion functions build a JSON body, run a cached request
 * through HttpRequestHandler and map the result to a list or detail bean. The common part of the
 * last response is kept so that getResultCode can report the status after a load, and reset
 * rewinds both cursors to restart paging.
 */
package app.evvinia

import android.content.Context
import zalbetor.CountryDetector
import app.language.LanguageManager
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyFetchEvviNiaDetailResponse
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNiaListResponse
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNiaListResponseV2
import com.selsator.livewallpaper.utils.AppUtils
import com.selsator.livewallpaper.utils.DebugConfig
import org.json.JSONObject
import timber.log.Timber

class EvviNiaPager(val context: Context, private val categoryId: Int) :
    WallpaperLoader() {
    /**
     * Status of the most recent loadMore. It is cleared at the start of each call, so a failed
     * call never reports an earlier success.
     */
    private var commonResponse: BlueskyNetCommonResponse? = null
    /**
     * Cursor for the list endpoint, starting at 1. offset below is the cursor for the index feed
     * and counts the items received so far.
     */
    private var page = 1
    private var offset = 0
    /**
     * Both filters are sent only to the list endpoint. The index feed ignores them.
     */
    var tagId: Int = 0
    var sortType: Int = 1

    override fun reset() {
        // Both cursors are rewound, whichever feed is in use, before the parent state is reset.
        page = 1
        offset = 0
        super.reset()
    }

    override suspend fun loadMore(pageSize: Int): Int {
        // Category -1 is the index feed, paged by offset instead of page number
        val newClassifyFlag = when (categoryId) {
            -1 -> 1
            else -> 0
        }
        commonResponse = null
        val response: BlueskyEvviNiaListResponse? = when (newClassifyFlag) {
            0 -> {
                fetchList(context, categoryId, tagId, page, pageSize, sortType)
            }
            1 -> {
                fetchIndexList(context, offset, pageSize)
            }
            else -> {
                fetchList(context, categoryId, tagId, page, pageSize, sortType)
            }
        }
        if (response == null) {
            // A null fetch records code 4005 and returns 0 without moving either cursor, so the
            // next call asks for the same page again.
            commonResponse = BlueskyNetCommonResponse(4005, "unknown", "")
            return 0
        }
        commonResponse = response.respCommon
        // Missing data counts as an empty page, so retSize is 0 and nothing is added.
        val data = response.data ?: mutableListOf()
        total = response.total
        val retSize = data.size
        when (newClassifyFlag) {
            0 -> {
                ++page
            }
            1 -> {
                // The offset grows by the number of items actually returned. For example, offset 0
                // with 20 items returned moves it to 20.
                offset += retSize
            }
            else -> {
                ++page
            }
        }
        loaded += retSize
        if (retSize > 0) {
            mItems.addAll(data)
            // This keeps fetching while the accumulated items are fewer than pageSize. For
            // example, with pageSize 20 and 12 items held, it asks for another page. An empty page
            // stops the recursion.
            if (mItems.size < pageSize && !isEnd) {
                return loadMore(pageSize)
            }
        }
        // The return value is the cursor for the next request: the next page number, or the offset
        // on the index feed.
        return when (newClassifyFlag) {
            0 -> {
                page
            }
            1 -> {
                offset
            }
            else -> {
                page
            }
        }
    }

    /**
     * Returns the last response's ret. It falls back to 4005 when no response is stored yet or its
     * ret is null.
     */
    fun getResultCode(): Int {
        val ret = commonResponse?.ret
        return ret ?: 4005
    }

    companion object {
        private val TAG2: String = EvviNiaPager::class.java.simpleName

        suspend fun fetchList(
            context: Context?,
            categoryId: Int,
            tagId: Int,
            page: Int,
            pageSize: Int,
            sortType: Int
        ): BlueskyEvviNiaListResponse? {
            val contentProperties = JSONObject()
            contentProperties.put("cid", categoryId)
            contentProperties.put("tid", tagId)
            contentProperties.put("sort_type", sortType)
            contentProperties.put("page", page)
            contentProperties.put("page_size", pageSize)
            // The list endpoint sends the normalized country code from the app context under the
            // lang key.
            contentProperties.put(
                "lang",
                (CountryDetector(AppUtils.getContext())).getNormalizedCountryCode()
            )
            val request =
                HttpRequestHandler.factory.create(BlueskyEvviNiaListResponseV2::class.java)
                    .path("/blue/static/list")
                    .body(contentProperties)
                    .cache(true)
                    .build()
            // On failure this logs the result and returns null, which loadMore turns into code
            // 4005.
            val result = request.get()
            if (!result.isSuccess) {
                Timber.tag(TAG2).e("fetchList fail error = $result")
                return null
            }
            // A successful call with no response body still returns this empty bean rather than
            // null.
            val wallpaperListResponse = BlueskyEvviNiaListResponse()
            if (result.response != null) {
                wallpaperListResponse.respCommon =
                    (result.response as BlueskyEvviNiaListResponseV2).respCommon
                // The V2 bean nests list and total under data. They are flattened here, defaulting
                // to an empty list and 0.
                wallpaperListResponse.data =
                    (result.response as BlueskyEvviNiaListResponseV2).data?.list
                        ?: mutableListOf()
                wallpaperListResponse.total =
                    (result.response as BlueskyEvviNiaListResponseV2).data?.total
                        ?: 0
            }
            return wallpaperListResponse
        }

        suspend fun fetchLiveWallpaperDetail(wid: Int): BlueskyEvviNia? {
            val contentProperties = JSONObject()
            contentProperties.put("wid", wid)
            contentProperties.put(
                "lang",
                (CountryDetector(AppUtils.getContext())).getNormalizedCountryCode()
            )
            val request =
                HttpRequestHandler.factory.create(BlueskyFetchEvviNiaDetailResponse::class.java)
                    .path("/blue/static/detail")
                    .body(contentProperties)
                    .cache(true)
                    .build()
            val result = request.get()
            if (!result.isSuccess) {
                Timber.tag(TAG2).e("fetchLiveWallpaperDetail fail error = $result")
                return null
            }
            // Yields null when the call fails, when there is no response, or when the response has
            // no data.
            return (result.response as BlueskyFetchEvviNiaDetailResponse?)?.data
        }

        suspend fun fetchIndexList(
            context: Context?,
            offset: Int,
            pageSize: Int
        ): BlueskyEvviNiaListResponse? {
            // Debug mode sends is_new as 1, and 0 otherwise.
            val gnu: Boolean = DebugConfig.isDebugMode()
            val contentProperties = JSONObject()
            contentProperties.putOpt("offset", offset)
            contentProperties.putOpt("count", pageSize)
            // Unlike the list endpoint, the index feed sends the UI language as lang and the
            // country code as cc, using the given context or else the app context.
            contentProperties.putOpt("lang", LanguageManager.getCurrentLanguage())
            contentProperties.putOpt("is_new", (if (gnu) 1 else 0))
            contentProperties.putOpt("cc", (CountryDetector(context ?: AppUtils.getContext())).getNormalizedCountryCode())
            val request =
                HttpRequestHandler.factory.create(BlueskyEvviNiaListResponse::class.java)
                    .path("/blue/static/index")
                    .body(contentProperties)
                    .cache(true)
                    .build()
            val result = request.get()
            // A failure here is only logged. The function still returns whatever response the
            // result holds.
            if (!result.isSuccess) {
                Timber.tag(TAG2).e("fetchIndexList fail error = $result")
            }
            return (result.response as BlueskyEvviNiaListResponse?)
        }
    }
}
