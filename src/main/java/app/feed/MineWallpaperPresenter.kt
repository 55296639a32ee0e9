/*
 * Loads a paged list of the user's liked or downloaded collections and sends delete and report
 * requests for downloads. loadFirstPage resets paging and records the server's total. loadNextPage
 * continues from page, which each successful call advances only while hasMore holds. showLikes and
 * supportEnabled shape every list request, so they should be set before loading.
 */
package app.feed

import com.selsator.livewallpaper.common.net.BlueskyApiResponse
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.profile.CollectionListResponseData
import org.json.JSONArray
import org.json.JSONObject

internal class MineWallpaperPresenter {
    var total: Int = 0
        private set
    var supportEnabled: Boolean = false
    var page: Int = 1
    var showLikes: Boolean = true

    /**
     * With a total of 50, the first load leaves page at 2 because 24 < 50. The next load fetches
     * page 2 and moves to 3 because 48 < 50. The load after that fetches page 3 and stays there
     * because 72 is not below 50.
     */
    fun hasMore(): Boolean = page * PAGE_SIZE < total

    fun getListPath(): String {
        return if (showLikes) "/blue/mine/likes/list" else "/blue/mine/downloads/list"
    }

    fun getSupportType(): Int {
        return if (supportEnabled) 0 else 3
    }

    suspend fun loadFirstPage(): Any? {
        page = 1
        val result = fetchPage(page, PAGE_SIZE)
        if (result.isSuccess) {
            val data = result.response as CollectionListResponseData?
            if (data != null) {
                // Only the first page updates total; loadNextPage keeps the value read here.
                total = data.total
                if (hasMore()) {
                    page++
                }
                return data.list
            }
        }
        // 4005 is returned when the first page could not be loaded
        return 4005
    }

    suspend fun loadNextPage(): Any? {
        val result = fetchPage(page, PAGE_SIZE)
        if (result.isSuccess) {
            val data = result.response as CollectionListResponseData?
            if (data != null) {
                if (hasMore()) {
                    page++
                }
                return data.list
            }
        }
        // On failure page is left unchanged, so the next call requests the same page again.
        return null
    }

    suspend fun deleteDownload(id: Int, type: Int): Boolean {
        val body = JSONObject().apply {
            put("info", JSONObject().apply {
                put("id", id)
                put("type", type)
            })
        }
        // Only the success flag is returned; the response body is ignored.
        return HttpRequestHandler
            .create(BlueskyApiResponse::class.java)
            .path("/blue/mine/downloads/delete")
            .body(body)
            .cache(true)
            .build()
            .get().isSuccess
    }

    suspend fun reportDownload(id: Int, type: Int): Boolean {
        val body = JSONObject().apply {
            // The single id/type pair is wrapped in an "infos" array, whereas deleteDownload sends
            // one "info" object.
            put("infos", JSONArray().apply {
                put(JSONObject().apply {
                    put("id", id)
                    put("type", type)
                })
            })
        }
        return HttpRequestHandler
            .create(BlueskyApiResponse::class.java)
            .path("/blue/mine/downloads/report")
            .body(body)
            .cache(true)
            .build()
            .get().isSuccess
    }

    suspend fun fetchPage(page: Int, pageSize: Int): RequestResult {
        return HttpRequestHandler
            .create(CollectionListResponseData::class.java)
            .path(getListPath())
            .body(JSONObject().apply {
                put("page", page)
                put("page_size", pageSize)
                put("support", getSupportType())
                put("platform", 2)
                put("product", "blue")
            })
            .build()
            .get()
    }

    companion object {
        const val TAG = "MineWallpaperPresenter"
        private const val PAGE_SIZE = 24
    }
}
