/*
 * Wraps the wallpaper collect reply: a response header plus a list of per-wallpaper like results.
 */
package com.selsator.livewallpaper.component.previewlist.data

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * When a field is absent, the defaults stand: a 4005 "unknown" header and an empty list.
 */
data class WallpaperCollectResponse(
    @SerializedName("resp_header")
    val respCommon: BlueskyNetCommonResponse = BlueskyNetCommonResponse(
        4005,
        "unknown",
        ""
    ),
    @SerializedName("data")
    val data: List<BlueskyWpCollectResult> = ArrayList<BlueskyWpCollectResult>()
) : Serializable
