/*
 * Pairs the "resp_header" block with an asset that may be null when none is returned.
 */
package com.selsator.livewallpaper.component.theme.data

import com.selsator.livewallpaper.common.net.BlueskyApiResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyAssetDetailResponse(
    @SerializedName("resp_header") val response: BlueskyApiResponse,
    @SerializedName("asset") var asset: BlueskyAsset?
) : Serializable
