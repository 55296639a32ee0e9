/*
 * Sends theme composite requests over HttpRequestHandler: paged lists, filtered lists, a single
 * composite's detail and asset details. Each method builds a handler from the shared factory with
 * a path, raw mode and a body, calls get() and either returns the RequestResult or unwraps the
 * asset from it. The object keeps no mutable state, so its methods can be called in any order.
 * fetchCommonAsset is the only method that builds on another, by reusing fetchWidgetAssetDetail
 * with a fixed sid.
 */
package app.theme

import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.common.net.RequestResult
import com.selsator.livewallpaper.component.theme.data.BlueskyAsset
import com.selsator.livewallpaper.component.theme.data.BlueskyAssetDetailResponse
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import com.selsator.livewallpaper.component.theme.data.CompositeList
import com.selsator.livewallpaper.component.theme.model.BlueskyThemeRequest
import com.selsator.livewallpaper.utils.AppUtils
import app.language.LanguageManager
import zalbetor.CountryDetector
import org.json.JSONObject

object ThemeCompositeRepository {

    private val TAG = ThemeCompositeRepository::class.java.simpleName


    /**
     * get composite list any paras
     */
    suspend fun fetchCompositeList(
        page: Int,
        pageSize: Int = 20,
        sortType: Int = 6,
        type: Int = 1,
        styleType: Int = 0
    ): RequestResult {
        // The version code, country code and language are read afresh on every call, so a language
        // change takes effect on the next page requested.
        val joPost = JSONObject()
        joPost.put("type", type)
        joPost.put("page", page)
        joPost.put("page_size", pageSize)
        joPost.put("sort_type", sortType)
        joPost.put("ver", AppUtils.getVersionCode(AppUtils.requireAppContext()))
        joPost.put("platform", 1)
        joPost.put("stype", styleType)
        joPost.put("cc", CountryDetector(AppUtils.requireAppContext()).getNormalizedCountryCode())
        joPost.put("lang", LanguageManager.getCurrentLanguage())

        // The response is parsed as CompositeList, so callers that read result.response should
        // cast it to that type.
        val httpRequestHandler = HttpRequestHandler.factory.create(CompositeList::class.java)
            .path("/blue/composite/list/cn")
            .setRaw(true)
            .body(joPost)
            .build()


        // 执行请求
        val result = httpRequestHandler.get()
        if (!result.isSuccess) {
            // The failure message is built but not reported.
            "fetchListData fail error = $result"
        }
        // The result is returned whether or not the call succeeded, so callers must check
        // isSuccess themselves.
        return result

    }

    suspend fun fetchWidgetAssetDetail(sid: String) :BlueskyAsset?{
        val httpRequestHandler =
            HttpRequestHandler.factory.create(BlueskyAssetDetailResponse::class.java)
                .path("/blue/composite/asset/detail")
                .setRaw(true)
                .body(JSONObject().apply {
                    put("sid", sid)
                    put("platform", 1)
                })
                .build()

        // 执行请求
        val result = httpRequestHandler.get()
        if (!result.isSuccess) {
            // The failure message is built but not reported.
            "fetchWidgetAssetDetail fail error = $result"
         }
        // The nullable cast yields null when response is null, and the method then returns null. A
        // response of another type would instead throw ClassCastException.
        val detail = (result.response as BlueskyAssetDetailResponse?)
        return detail?.asset
    }

    suspend fun fetchCommonAsset(): BlueskyAsset? {
        // The sid is fixed. On a non-null asset, clientStyleId is overwritten with "common", so
        // callers see that value rather than the sid. On null, nothing is set.
        return fetchWidgetAssetDetail("common_v2")?.also {
            it.clientStyleId = "common"
        }
    }


    suspend fun fetchFilteredList(
        page: Int,
        pageSize: Int = 20,
        keyword: String = "",
        sortType: Int = 6,
        mainType: Int = 1,
        compositeIds: List<Int> = emptyList(),
        categoryIds: List<Int> = emptyList(),
        scope: Int = 0,
        categoryId: Int = 0,
        order: Int = -1,
        ids: List<Int> = emptyList(),
    ): RequestResult {

        // The arguments to BlueskyThemeRequest are positional, so their order must match its
        // constructor. With the defaults, keyword is empty, the id lists are empty and order is
        // -1.
        val httpRequestHandler =
            HttpRequestHandler.factory.create(CompositeList::class.java)
                .path("/blue/composite/list")
                .setRaw(true)
                .setBaseRequest(
                    BlueskyThemeRequest(
                        keyword,
                        mainType,
                        compositeIds,
                        categoryIds,
                        page, pageSize,
                        sortType,
                        AppUtils.getVersionCode(AppUtils.requireAppContext()),
                        1,
                        scope,
                        categoryId,
                        order,
                        ids,
                    )
                )
                .build()

        // 执行请求
        val result = httpRequestHandler.get()
        if (!result.isSuccess) {
            // The failure message is built but not reported.
            "fetchListData fail error = $result"
        }
        return result
    }

    suspend fun fetchCompositeDetail(id: Int): RequestResult {
        // The response is parsed as CompositeDetailResponse rather than CompositeList. Since id is
        // a non-null Int, putOpt always adds the key.
        val httpRequestHandler = HttpRequestHandler.factory.create(
            CompositeDetailResponse::class.java
        )
            .path("/blue/composite/detail")
            .body(JSONObject().apply {
                putOpt("id", id)
            })
            .setRaw(true)
            .build()
        // 执行请求
        val result = httpRequestHandler.get()
        if (!result.isSuccess) {
            // The failure message is built but not reported.
            "fetchListData fail error = $result"
        }
        // As with the list calls, a failed result is returned to the caller unchanged.
        return result
    }


}
