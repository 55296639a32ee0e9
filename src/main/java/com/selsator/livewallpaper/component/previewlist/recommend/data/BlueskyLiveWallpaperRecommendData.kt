/*
 * One page of live wallpapers read by Gson from the keys more, next and list: whether another page
 * exists, the cursor for requesting it, and the items.
 */
package com.selsator.livewallpaper.component.previewlist.recommend.data

import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.google.gson.annotations.SerializedName

import java.io.Serializable

//推荐页面数据
data class BlueskyLiveWallpaperRecommendData(
    @SerializedName("more") val has_more: Boolean = false,
    @SerializedName("next") val next_cursor: String? = "",
    @SerializedName("list") val list: ArrayList<BlueskyLiveWallpaper> = arrayListOf(),
) : Serializable {
    companion object {
        /**
         * Builds an empty page with no further pages, an empty cursor and an empty list, matching
         * the constructor defaults.
         */
        fun createDefault(): BlueskyLiveWallpaperRecommendData {
            return BlueskyLiveWallpaperRecommendData(
                false,
                "",
                arrayListOf()
            )
        }
    }
}
