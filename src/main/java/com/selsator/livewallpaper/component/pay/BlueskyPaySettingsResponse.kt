/*
 * Wraps the pay settings reply: the common response header, the list of price settings and two
 * payapp strings, each read from its named JSON key.
 */
package com.selsator.livewallpaper.component.pay

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyPaySettingsResponse(
    @SerializedName("resp_header")
    val respCommon: BlueskyNetCommonResponse,
    @SerializedName("pay_price_settings")
    val paySettings: List<BlueskyPaySettings>,
    @SerializedName("payapp")
    val payapp: String,
    @SerializedName("penny_payapp")
    val pennyPayapp: String
) : Serializable
