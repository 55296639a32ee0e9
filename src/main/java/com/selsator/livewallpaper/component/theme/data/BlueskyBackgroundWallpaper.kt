/*
 * Holds one background wallpaper record whose fields Gson fills from short JSON keys, and can turn
 * it into a BlueskyEvviNia.
 */
package com.selsator.livewallpaper.component.theme.data

import com.selsator.livewallpaper.component.common.beans.staticwp.BlueskyEvviNia
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyBackgroundWallpaper(
    @SerializedName("wid") val wid: Int = 0,
    @SerializedName("wtype") val wtype: Int = 0,
    @SerializedName("iurl") val jpgUrl: String = "",
    @SerializedName("vurl") val videoUrl: String = "",
): Serializable {

    /**
     * Passes only wid and jpgUrl (twice) and fills every other argument with an empty string, zero
     * or null. wtype and videoUrl are not carried over.
     */
    fun toEvviNia(): BlueskyEvviNia {
        return BlueskyEvviNia(
            wid, "", jpgUrl, jpgUrl, 0, "", 0, 0, 0, 0, "", 0, "", "", 0, 0, 0, 0, 0, 0, 0,
            null, null, "", 0, null
        )
    }
}
