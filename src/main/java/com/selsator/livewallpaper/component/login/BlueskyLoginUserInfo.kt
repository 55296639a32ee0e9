/*
 * Holds the same fields and JSON keys as the login reply but without its header. The token and
 * refresh token are mutable, and the user ID defaults to 0.
 */
package com.selsator.livewallpaper.component.login

import androidx.compose.runtime.internal.StabilityInferred

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@StabilityInferred(parameters = 0)
data class BlueskyLoginUserInfo(
    @SerializedName("oid") val openID: String,
    @SerializedName("r_t") var refreshToken: String,
    @SerializedName("t") var token: String,
    @SerializedName("is_new") val newUser: Int,
    @SerializedName("user_id") val userId: Long = 0L,
) : Serializable
