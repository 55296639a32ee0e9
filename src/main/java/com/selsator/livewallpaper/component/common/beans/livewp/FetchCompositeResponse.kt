/*
 * Wraps a composite fetch response: the common response header and a loosely typed map under data,
 * both with defaults.
 */
package com.selsator.livewallpaper.component.common.beans.livewp

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Values in data stay typed as Any, so callers must cast each entry themselves.
 */
data class FetchCompositeResponse(
    @SerializedName("resp_header") val respCommon: BlueskyNetCommonResponse =
        BlueskyNetCommonResponse(
            4005,
            "unknown",
            ""
        ),
    @SerializedName("data") val data: Map<String, Any> = hashMapOf(),
) : Serializable
