/*
 * Gson envelope for a restore-purchase reply: resp_header fills respCommon and data holds the
 * restore payload, both nullable.
 */
package com.selsator.livewallpaper.component.pay

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyRestorePurchaseResponse(
    @SerializedName("resp_header") val respCommon: BlueskyNetCommonResponse?,
    @SerializedName("data") val data: BlueskyRestorePurchaseData?
) : Serializable
