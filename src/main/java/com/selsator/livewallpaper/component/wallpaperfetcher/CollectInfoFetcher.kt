/*
 * Asks the server for the like and collect info of a batch of wallpaper items. Each item's wid,
 * wtype and is_likes go into one askInfos array, which is sent with auth to the ask_likes
 * endpoint. The returned data list takes the place of the input. Any failure yields an empty list,
 * so callers cannot tell a failed request from an empty answer.
 */
package com.selsator.livewallpaper.component.wallpaperfetcher

import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.previewlist.data.BlueskyWpCollectResult
import com.selsator.livewallpaper.component.previewlist.data.WallpaperCollectResponse
import org.json.JSONArray
import org.json.JSONObject

object CollectInfoFetcher {

    suspend fun fetchCollectInfo(list: List<BlueskyWpCollectResult>): List<BlueskyWpCollectResult> {
        // An empty input returns early and makes no network call.
        if (list.isEmpty()) return ArrayList()

        val params = JSONObject().apply {
            put("askInfos", JSONArray().apply {
                list.forEach { item ->
                    put(JSONObject().apply {
                        put("id", item.wid)
                        put("type", item.wtype)
                        put("is_likes", item.is_likes)
                    })
                }
            })
        }

        val request = HttpRequestHandler
            .factory
            .create(WallpaperCollectResponse::class.java)
            .path("/blue/mine/ask_likes")
            .body(params)
            .needAuth(true)
            .build()

        val result = request.get()
        // A null response or null data also falls back to a new empty list.
        return if (result.isSuccess) {
            (result.response as WallpaperCollectResponse?)?.data ?: ArrayList()
        } else {
            // the failure message is built but not logged
            "fetchCollectInfo fail error = $result"
            ArrayList()
        }
    }
}
