/*
 * Holds one widget shortcut entry, read from JSON by Gson under the SerializedName keys; being
 * Serializable lets it be passed around whole.
 */
package com.selsator.livewallpaper.widget.widgets.shortcut.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShortCutItem(
    @SerializedName("itemStyle")
    val itemStyle: String,
    @SerializedName("appIconBgPrefix")
    val appIconBgPrefix: String,
    @SerializedName("appIconBg")
    val appIconBg: String,
    @SerializedName("appIconPrefix")
    val appIconPrefix: String,
    @SerializedName("appIcon")
    val appIcon: String,
    @SerializedName("pkgName")
    val pkgName: String,
    @SerializedName("isShowAppIcon")
    val isShowAppIcon: Boolean? = true,
    @SerializedName("widthDP")
    val widthDP: Float,
    @SerializedName("heightDP")
    val heightDP: Float

):
    Serializable {
    /**
     * Gson fills the object through this no-arg constructor, so keys missing from the JSON keep
     * these values; for example, a missing isShowAppIcon stays true.
     */
    constructor() : this("", "", "", "", "", "", true, 0f, 0f)
}
