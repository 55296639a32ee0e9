/*
 * Holds one wallpaper tag read from JSON, mapping tag_id, tag_name and tag_icon to required
 * constructor fields.
 */
package com.selsator.livewallpaper.component.common.beans

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class BlueskyWallpaperTag(
    @SerializedName("tag_id") val tid: Int,
    @SerializedName("tag_name") val tname: String,
    @SerializedName("tag_icon") val tag_icon: String
) : Serializable
