/*
 * Gson model of a token reply: the common response header plus a read-only token and refresh
 * token, under the same short keys as the login reply.
 */
package com.selsator.livewallpaper.component.login

import androidx.compose.runtime.internal.StabilityInferred

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@StabilityInferred(parameters = 0)
class BlueskyTokenResponse(
    @SerializedName("resp_header") val respCommon: BlueskyNetCommonResponse,
    @SerializedName("t") val token: String,
    @SerializedName("r_t") val refreshToken: String,
) : Serializable
