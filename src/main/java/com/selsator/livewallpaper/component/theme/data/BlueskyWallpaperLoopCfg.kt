/*
 * Gson-mapped schedule entry that ties a background wallpaper to start and end time strings, read
 * from the JSON keys "stime" and "etime".
 */
package com.selsator.livewallpaper.component.theme.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key "title" fills wid; wallpaper alone has no default, so Kotlin callers must pass it.
 */
data class BlueskyWallpaperLoopCfg(@SerializedName("title") val wid: String = "",

                                   @SerializedName("stime") val startTime: String = "",
                                   @SerializedName("etime") val endTime: String = "",
                                   @SerializedName("bg") val wallpaper: BlueskyBackgroundWallpaper,
): Serializable
