/*
 * Wraps the loop configurations found under the JSON key items, and keeps an empty list when that
 * key is absent.
 */
package com.selsator.livewallpaper.component.theme.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BlueskyBackgroundWallpaperCycle(
    @SerializedName("items") val items: List<BlueskyWallpaperLoopCfg> = arrayListOf()
): Serializable
