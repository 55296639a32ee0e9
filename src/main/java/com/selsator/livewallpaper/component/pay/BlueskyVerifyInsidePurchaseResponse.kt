/*
 * Gson envelope for an inside-purchase verification reply; respCommon and data are nullable, so
 * callers must check both before reading.
 */
package com.selsator.livewallpaper.component.pay

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyVerifyInsidePurchaseResponse(
    @SerializedName("resp_header") val respCommon: BlueskyNetCommonResponse?,
    @SerializedName("data") val data: BlueskyVerifyInsidePurchaseData?
) : Serializable
