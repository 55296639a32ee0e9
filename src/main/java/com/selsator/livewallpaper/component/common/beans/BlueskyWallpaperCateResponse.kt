/*
 * Wraps a category list response: the common response header plus a nullable list of categories,
 * both defaulted when not supplied.
 */
package com.selsator.livewallpaper.component.common.beans

import com.selsator.livewallpaper.component.bean.BlueskyNetCommonResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyWallpaperCateResponse(
    @SerializedName("resp_header") val respCommon: BlueskyNetCommonResponse? = BlueskyNetCommonResponse(4005,"unknown",""),
    @SerializedName("data") val data: List<BlueskyWallpaperCate>? = arrayListOf()
) : Serializable {
    /**
     * False when the list is null or empty; true once it holds at least one category.
     */
    fun hasData(): Boolean = !(data.isNullOrEmpty())
}
