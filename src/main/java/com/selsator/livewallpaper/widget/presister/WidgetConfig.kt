/*
 * Gson model for one widget entry, mapping four nullable string fields to fixed JSON keys.
 */
package com.selsator.livewallpaper.widget.presister

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WidgetConfig(
    @SerializedName("id")
    val id: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("size")
    val size: String?,
    @SerializedName("name")
    val name: String?
)
