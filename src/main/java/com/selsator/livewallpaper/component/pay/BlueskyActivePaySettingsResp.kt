/*
 * Gson-mapped response holding a common header plus the list of active paid settings;
 * Serializable, so instances can go through Java serialization.
 */
package com.selsator.livewallpaper.component.pay

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyActivePaySettingsResp(
    @SerializedName("resp_header")
    val respCommon: BlueskyNetCommonResponse,
    @SerializedName("payed_active_settings")
    val paySettings: List<BlueskyPaySettings>
) : Serializable
