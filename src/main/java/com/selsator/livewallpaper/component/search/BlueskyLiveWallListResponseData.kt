/*
 * Gson-mapped payload of a live wallpaper list, with the count under "total" and the items under
 * "list". It is Serializable, so it can travel in an Intent or Bundle.
 */
package com.selsator.livewallpaper.component.search

import androidx.compose.runtime.internal.StabilityInferred

import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.google.gson.annotations.SerializedName

import java.io.Serializable

@StabilityInferred(parameters = 0)
data class BlueskyLiveWallListResponseData(
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("list")
    val list: List<BlueskyLiveWallpaper> = listOf()
) : Serializable
