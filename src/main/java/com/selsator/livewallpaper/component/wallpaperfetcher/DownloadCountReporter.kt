/*
 * Reports wallpaper downloads to the server in batches. Each (id, type) pair becomes one entry in
 * the infos array of a single authenticated request. Nothing is returned, so a failed report is
 * simply dropped.
 */
package com.selsator.livewallpaper.component.wallpaperfetcher

import com.selsator.livewallpaper.common.net.HttpRequestHandler
import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponseWrapper
import org.json.JSONArray
import org.json.JSONObject

object DownloadCountReporter {
    private val TAG = javaClass.simpleName

    suspend fun reportDownloads(list: List<Pair<Int, Int>>?) {
        // A null or empty list sends nothing.
        if (list.isNullOrEmpty()) return

        val json = JSONObject().apply {
            put("infos", JSONArray().apply {
                // The first value of each pair is the id and the second is the type, so (12, 3)
                // becomes {"id":12,"type":3}.
                list.forEach { (id, type) ->
                    put(JSONObject().apply {
                        put("id", id)
                        put("type", type)
                    })
                }
            })
        }

        val request = HttpRequestHandler.factory
            .create(BlueskyNetCommonResponseWrapper::class.java)
            .path("/blue/mine/download/count")
            .body(json)
            .needAuth(true)
            .build()

        val result = request.get()
        if (!result.isSuccess) {
            // the failure message is built but not logged
            "report fail error = $result"
        }
    }

    /**
     * A single download goes through the batch path as a one-element list.
     */
    suspend fun reportDownload(id: Int, type: Int) {
        reportDownloads(listOf(Pair(id, type)))
    }
}
