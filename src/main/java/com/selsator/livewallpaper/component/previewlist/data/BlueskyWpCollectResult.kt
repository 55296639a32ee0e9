/*
 * Carries one wallpaper's like state, parsed by Gson from the collect response.
 */
package com.selsator.livewallpaper.component.previewlist.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyWpCollectResult(
    @SerializedName("id") val wid: Int = 0,
    @SerializedName("type") val wtype: Int = 0,
    @SerializedName("is_likes")
    val is_likes: Int = 0
) :
    Serializable {
    /**
     * Only is_likes equal to 1 reads as liked; every other value, not just 0, reads as false.
     */
    val isLike: Boolean
        get() = IS_LIKE == is_likes

    companion object {
        const val IS_LIKE = 1
        const val NO_LIKE = 0
    }
}
