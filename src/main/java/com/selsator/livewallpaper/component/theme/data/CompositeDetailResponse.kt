/*
 * Gson model for a single-detail reply that maps "resp_header" to response and "result" to one
 * BlueskyDetail.
 */
package com.selsator.livewallpaper.component.theme.data

import com.selsator.livewallpaper.common.net.BlueskyApiResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CompositeDetailResponse(
    @SerializedName("resp_header") val response: BlueskyApiResponse,
    @SerializedName("result") var detail: BlueskyDetail,
): Serializable
