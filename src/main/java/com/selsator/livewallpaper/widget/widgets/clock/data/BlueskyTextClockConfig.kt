/*
 * Text-clock settings with Kotlin defaults for every field, serializable by Gson and Java; the
 * getters below turn the stored color strings into Int colors through ColorUtils2.
 */
package com.selsator.livewallpaper.widget.widgets.clock.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

data class BlueskyTextClockConfig(
    @SerializedName("textColor") val textColor: String = "#000000",
    @SerializedName("backgroundColor") val backgroundColor: String = "#FFFFFF",
    @SerializedName("backgroundImage") val backgroundImage: String = "",
    @SerializedName("borderImage") val borderImage: String = "",
    @SerializedName("fontFamilyPath") val fontFamilyPath: String = "common/SF-UI-Display-Black.ttf",
    @SerializedName("fontFamilyDefaultPath") val fontFamilyDefaultPath: String = "common/SF-UI-Display-Black.ttf",
    @SerializedName("dayOfHours") val dayOfHours: Int = 24
) : Serializable {
    companion object {

    }

    val bgColor: Int
        get() = ColorUtils2.parseColor(backgroundColor, -1)

    /**
     * 0xFF000000 is a Long literal because it exceeds Int's range, so toInt() is needed; the
     * result is opaque black, matching the textColor default.
     */
    val fontColor: Int
        get() = ColorUtils2.parseColor(textColor, 0xFF000000.toInt())

}
