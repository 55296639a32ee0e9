/*
 * Photo entry for a panel's photoItemList, holding a dp width and height and a photo path.
 */
package com.selsator.livewallpaper.widget.widgets.panel.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PhotoItem constructor(
    @SerializedName("widthDP") val widthDP: Float = 0F,
    @SerializedName("heightDP")val heightDP: Float = 0F,
    @SerializedName("photoPath") val photoPath: String = "") : Serializable
