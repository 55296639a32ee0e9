/*
 * Wraps a live wallpaper list reply: a common header under "resp_header" and the page under
 * "data", each with a default.
 */
package com.selsator.livewallpaper.component.common.beans.livewp

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LiveWallpaperListResponse(
    @SerializedName(value = "resp_header")
    val respCommon: BlueskyNetCommonResponse = BlueskyNetCommonResponse(4005, "unknown", ""),
    @SerializedName(value = "data")
    val data: LiveWallpaperListData = LiveWallpaperListData()
) : Serializable {

    /**
     * Copies the page's items into a new list, so callers can change the result without touching
     * data.list.
     */
    fun getMutableList(): MutableList<BlueskyLiveWallpaper> {
        val result = mutableListOf<BlueskyLiveWallpaper>()
        result.addAll(data.list)
        return result
    }

}
