/*
 * Pairs the common response header with the preorder data under the resp_header and data keys.
 */
package com.selsator.livewallpaper.component.pay

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyPreorderResponse(
    @SerializedName("resp_header")
    val respCommon: BlueskyNetCommonResponse,
    @SerializedName("data")
    val data: BlueskyPreorderData
) : Serializable
