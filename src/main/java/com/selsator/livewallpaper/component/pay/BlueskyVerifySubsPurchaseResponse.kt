/*
 * Gson envelope for a subs-purchase verification reply; respCommon and data are nullable, so
 * callers must check both before reading.
 */
package com.selsator.livewallpaper.component.pay

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyVerifySubsPurchaseResponse(
    @SerializedName("resp_header") val respCommon: BlueskyNetCommonResponse?,
    @SerializedName("data") val data: BlueskyVerifySubsPurchaseData?
) : Serializable
