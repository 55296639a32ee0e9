/*
 * Holds one wallpaper category read from JSON: its id, a renamable name, a sort type and its tags.
 * Every field has a default value.
 */
package com.selsator.livewallpaper.component.common.beans

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class BlueskyWallpaperCate(
    @SerializedName("cid") val cid: Int = -10000,
    @SerializedName("cname") var cname: String = "",
    @SerializedName("sort_type") val sort_type: Int = 1,
    @SerializedName("tags") val tags: Array<BlueskyWallpaperTag> = emptyArray()
) : Serializable
