/*
 * Gson model for a list reply that holds the response header, a total count and the "result"
 * items.
 */
package com.selsator.livewallpaper.component.theme.data

import com.selsator.livewallpaper.common.net.BlueskyApiResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class CompositeList(
    @SerializedName("resp_header") val response: BlueskyApiResponse,
    @SerializedName("total") val total: Int,
    @SerializedName("result") var detail: ArrayList<BlueskyDetail>? = arrayListOf(),
): Serializable
