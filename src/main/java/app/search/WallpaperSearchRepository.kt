/*
 * Pages through a wallpaper search request for a stored keyword. Call setKeyword before
 * loadFirstPage, since every request reads that keyword. loadFirstPage resets the page counter to
 * 1, records the total and returns the first list, or the code 4005 on failure. loadNextPage
 * requests the current counter value and advances it only when a result comes back.
 */
package app.search

import app.language.LanguageManager
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNiaListResponse
import org.json.JSONObject

class WallpaperSearchRepository {
    private var page: Int = 1
    private var totalCount = 0
    private var keyword = ""
    fun getTotalCount(): Int {
        return totalCount
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    suspend fun loadNextPage(): List<BlueskyEvviNia>? {
        // The page size 24 equals the first page's 8 * 3, so pages line up. On failure the page
        // stays unchanged, so a retry asks for the same page.
        val response = requestSearch(keyword, page, 24)
        if (response.isSuccess) {
            val info = response.response as BlueskyEvviNiaListResponse?
            if (info != null) {
                page++
                return info.data
            }
        }
        return null
    }

    suspend fun loadFirstPage(): Any? {
        page = 1
        val response = requestSearch(keyword, 1, 8 * 3)
        if (response.isSuccess) {
            val info = response.response as BlueskyEvviNiaListResponse?
            if (info != null) {
                page++
                totalCount = info.total
                return info.data
            }
        }
        // 请求失败或没有数据时返回 4005
        return 4005
    }

    /**
     * cpack and fariess are not sent in the request, while sdata is sent as the field "e".
     */
    private suspend fun requestSearch(
        keyword: String,
        page: Int,
        pageSize: Int,
        cpack: Int = 0, fariess: Int = 0, sdata: String = "first_encrypt_method"
    ): RequestResult {
        val paramObj = JSONObject().apply {
            put("keys", keyword)
            put("page", page)
            put("page_size", pageSize)

            put("e", sdata)
            put("lang", LanguageManager.getCurrentLanguage())
        }

        return HttpRequestHandler.factory.create(BlueskyEvviNiaListResponse::class.java)
                .path("/blue/static/search")
                .body(paramObj)
                .build().get()
    }

    fun logSearch(
        scene: Int,
        source: Int,
        position: Int,
        count: Int,
        cpack: String,
        sdata: String,
        fariess: Int,
        nidfromobj: Int
    ) {
    }


    companion object {
        val TAG: String? = WallpaperSearchRepository::class.simpleName
    }
}
