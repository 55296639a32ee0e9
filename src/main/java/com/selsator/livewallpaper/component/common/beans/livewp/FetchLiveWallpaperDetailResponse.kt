/*
 * Wraps the response for one live wallpaper's details: the common header and a nullable wallpaper
 * that can be replaced after parsing.
 */
package com.selsator.livewallpaper.component.common.beans.livewp

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FetchLiveWallpaperDetailResponse(
    @SerializedName("resp_header") val respCommon: BlueskyNetCommonResponse =
        BlueskyNetCommonResponse(
            4005,
            "unknown",
            ""
        ),
    @SerializedName("data") var data: BlueskyLiveWallpaper?,
) : Serializable
