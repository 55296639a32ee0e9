/*
 * Gson-parsed page of live wallpapers: the list comes from an "items" or "list" key, alongside a
 * total count.
 */
package com.selsator.livewallpaper.component.common.beans.livewp

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LiveWallpaperListData(
        @SerializedName(value = "items", alternate = ["list"])
    val list: MutableList<BlueskyLiveWallpaper> = mutableListOf(),
    @SerializedName(value = "total")
    val total: Int = 0
) : Serializable {

}
