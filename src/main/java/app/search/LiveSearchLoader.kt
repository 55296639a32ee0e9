/*
 * Fetches pages of live wallpaper search results from the "/blue/live/search" endpoint for the
 * keyword stored by setKeyword. The keyword, page counter and total are mutable state shared by
 * every call, so setKeyword should run before either load. loadNextPage and loadCurrentPage both
 * go through requestSearch with a page size of 24, and each advances the page counter after a
 * response body arrives.
 */
package app.search

import app.language.LanguageManager
import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.search.BlueskyLiveWallListResponseData
import org.json.JSONObject

class LiveSearchLoader {
    private var keyword: String = ""
    private var page: Int = 1
    private var total: Int = 0

    companion object {
        private val TAG = LiveSearchLoader::class.simpleName
    }

    /**
     * Resets page to 1 before requesting, so each call fetches the first page. On success with a
     * body, page becomes 2, total is stored and the list is returned through a non-local return
     * out of let. A failed request or a null body yields 4005, so callers must check the type of
     * the Any? result.
     */
    suspend fun loadNextPage(): kotlin.Any? {
        page = 1
        val json = requestSearch(keyword, page, 24) as RequestResult
        return json.takeIf { it.isSuccess }?.let { success ->
            val result = success.response as BlueskyLiveWallListResponseData?
            if (result != null) {
                page++
                total = result.total
                return result.list
            } else {
                // Error code returned when no data was loaded
                4005
            }
        } ?: 4005
    }

    /**
     * Requests the page the counter currently holds and leaves total untouched; for example, after
     * loadNextPage the counter is 2, so this fetches page 2 and leaves 3. Failure or a null body
     * returns null rather than 4005.
     */
    suspend fun loadCurrentPage(): kotlin.Any? {
        val json = requestSearch(keyword, page, 24) as RequestResult
        return json.takeIf { it.isSuccess }?.let { success ->
            val result = success.response as BlueskyLiveWallListResponseData?
            if (result != null) {
                page++
                return result.list
            } else {
                null
            }
        }
    }

    // Has no effect; the arguments are ignored.
    fun handlePackData(
        arg1: Int,
        arg2: Int,
        arg3: Int,
        arg4: Int,
        cpack: String,
        sdata: String,
        arg5: Int,
        arg6: Int
    ) {
    }

    fun getTotal(): Int = total

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    /**
     * Builds a JSON body with the keyword, page, page size, errorEventKey under "e" and the
     * current language. The request parses into BlueskyLiveWallListResponseData, and callers cast
     * the returned value to RequestResult.
     */
    private suspend fun requestSearch(
        keyword: String,
        page: Int,
        pageSize: Int,
        arg1: Int = 0,
        arg2: Int = 0,
        errorEventKey: String = "first_encrypt_method"
    ): Any? {
        val params = JSONObject().apply {
            put("keys", keyword)
            put("page", page)
            put("page_size", pageSize)
            put("e", errorEventKey)
            put("lang", LanguageManager.getCurrentLanguage())
        }
        return HttpRequestHandler.create(BlueskyLiveWallListResponseData::class.java)
            .path("/blue/live/search")
            .body(params)
            .build()
            .get()
    }
}
