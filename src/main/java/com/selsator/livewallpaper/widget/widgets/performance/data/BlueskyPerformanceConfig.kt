/*
 * Holds widget display settings read from JSON by Gson, with a default for each field, and turns
 * the stored color strings into integer colors through ColorUtils2.parseColor whenever they are
 * read.
 */
package com.selsator.livewallpaper.widget.widgets.performance.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import dranotia.ColorUtils2

/**
 * fontColor is the only var here, so only the text color can change after construction; the JSON
 * key for it is textColor.
 */
data class BlueskyPerformanceConfig(
    @SerializedName("textColor")
    var fontColor: String = "#000000",
    @SerializedName("backgroundColor")
    val backgroundColor: String = "#FFFFFF",
    @SerializedName("backgroundImage")
    val backgroundImage: String = "",
    @SerializedName("backgroundImage2")
    val backgroundImage2: String = "",
    @SerializedName("borderImage")
    val borderImage: String = "",
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String = "common/SF-UI-Display-Black.ttf",
    @SerializedName("fontFamilyDefaultPath")
    val fontFamilyDefaultPath: String = "",
    @SerializedName("dayOfHours")
    val dayOfHours: Int = 24
) : Serializable {

    /**
     * Parsed again on every read rather than cached.
     */
    val bgColor: Int
        get() = ColorUtils2.parseColor(backgroundColor)

    // Parsed text color; exposed to Java as an int-returning getFontColor() beside the String getter.
    @get:JvmName("getFontColor")
    val fontColorValue: Int
        get() = ColorUtils2.parseColor(fontColor)
}
