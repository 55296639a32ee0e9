/*
 * Gson model of a login reply: the common response header, open ID, token pair, new-user flag and
 * user ID. The tokens are mutable, and the user ID defaults to 0 in the constructor.
 */
package com.selsator.livewallpaper.component.login

import androidx.compose.runtime.internal.StabilityInferred

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@StabilityInferred(parameters = 0)
data class BlueskyLoginResponse(
    @SerializedName("resp_header") val respCommon: BlueskyNetCommonResponse,
    @SerializedName("oid") val openID: String,
    @SerializedName("r_t") var refreshToken: String,
    @SerializedName("t") var token: String,
    @SerializedName("is_new") val newUser: Int,
    @SerializedName("user_id") val userId: Long = 0L,
) : Serializable
