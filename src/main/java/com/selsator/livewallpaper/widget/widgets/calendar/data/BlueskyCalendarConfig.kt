/*
 * Holds a calendar widget's colors, images and font path, with color strings parsed into ints by
 * the getters. fontColor and bgColor are stored under the JSON keys "textColor" and
 * "backgroundColor".
 */
package com.selsator.livewallpaper.widget.widgets.calendar.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2 as ColorUtils

data class BlueskyCalendarConfig(
    @SerializedName("textColor")
    var fontColor: String,
    @SerializedName("backgroundColor")
    val bgColor: String,
    @SerializedName("backgroundImage")
    val backgroundImage: String,
    @SerializedName("borderImage")
    val borderImage: String,
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String
) : Serializable {
    /**
     * The no-argument constructor supplies defaults, leaving fontColor empty.
     */
    constructor() : this("", "#FFFFFF", "", "", "common/SF-UI-Display-Black.ttf")

    fun getBgColor() : Int{
        return ColorUtils.parseColor(bgColor)
    }
    fun getFontColor() : Int{
        return ColorUtils.parseColor(fontColor)
    }

    /**
     * Gives null where getFontColor has no fallback value.
     */
    fun getFontColorOrNull() = ColorUtils.parseColorOrNull(fontColor)

}
