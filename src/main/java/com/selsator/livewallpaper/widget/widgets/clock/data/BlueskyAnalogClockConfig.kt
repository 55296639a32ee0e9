/*
 * Holds the image paths, color strings, font path, background, border and photo list for an analog
 * clock, and is serializable by Gson and Java. Computed getters turn the color strings into Int
 * values through ColorUtils2, passing -1 as the second argument.
 */
package com.selsator.livewallpaper.widget.widgets.clock.data

import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

data class BlueskyAnalogClockConfig(
    @SerializedName("dialStyleImg") val dialStyleImg: String,
    @SerializedName("hourStyleImg") val hourStyleImg: String,
    @SerializedName("minuteStyleImg") val minuteStyleImg: String,
    @SerializedName("secondStyleImg") val secondStyleImg: String,
    @get:JvmName("getImageColor_2")
    @SerializedName("imageColor") val imageColor: String? = "",
    @SerializedName("textColor") val textColor: String? = "",

    @SerializedName("fontFamilyPath") val fontFamilyPath: String,
    @SerializedName("backgroundColor") val backgroundColor: String,
    @SerializedName("backgroundImage") val backgroundImage: String,
    @SerializedName("borderImage") val borderImage: String,
    @SerializedName("photoItemList") val photoItemList: List<PhotoItem>?
) : Serializable {
    companion object {

    }

    val bgColor: Int
        get() = ColorUtils2.parseColor(backgroundColor, -1)

    @get:JvmName("getImageColor")
    val imageColorValue: Int
        get() = ColorUtils2.parseColor(imageColor ?: "#FFFFFFF", -1)

    val fontColor: Int
        get() = ColorUtils2.parseColor(textColor ?: "#FFFFFFF", -1)

    /**
     * Unlike fontColor, a null textColor is passed on as-is, not swapped for the fallback string.
     */
    val fontColorOrNull: Int?
        get() = ColorUtils2.parseColorOrNull(textColor)

}
