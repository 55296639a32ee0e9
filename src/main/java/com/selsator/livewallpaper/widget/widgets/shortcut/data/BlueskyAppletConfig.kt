/*
 * Holds an applet's settings as a Gson-mapped, Serializable data class: colors, images, an asset
 * folder, items, a location, weather icons and font. Color strings stay raw and become ints only
 * when read through ColorUtils2.
 */
package com.selsator.livewallpaper.widget.widgets.shortcut.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

data class BlueskyAppletConfig(
    @SerializedName("backgroundColor") val bgColor: String,

    @SerializedName("backgroundImage")  val backgroundImage: String,

    @SerializedName("borderImage")  val borderImage: String,

    @SerializedName("isGlobalEdit") val isGlobalEdit: Boolean,

    @SerializedName("defaultSelect") val defaultSelect: Int,

    @SerializedName("assetDir") val assetDir: String,

    @SerializedName("items") val items: List<AppletItem>,

    @SerializedName("dayOfHours") val dayOfHours: Int = 12,

    @SerializedName("cityId") val cityId: String,

    @SerializedName("province") val province: String,

    @SerializedName("city") val city: String,

    @SerializedName("district") val district: String,

    @SerializedName("weatherIcons") val weatherIcons: List<String>,

    @SerializedName("textColor") val textColor: String,

    @SerializedName("fontFamilyPath") val fontFamilyPath: String
) : Serializable {
    /**
     * Fills every field, so Gson can start from these values and keep them for keys missing from
     * the JSON; it passes 24 for dayOfHours, not the parameter default of 12.
     */
    constructor() : this(
        "#000000", "", "", true, 1, "", emptyList(), 24, "101280701", "广东", "珠海", "香洲", emptyList(),
        "#FFFFFFFF", ""
    )

    // Parsed color value of the bgColor string
    fun getBgColor() : Int = ColorUtils2.toHexColor(bgColor)
    /**
     * Has no backing field, so textColor is parsed again on every read.
     */
    val mainTextColor : Int get() = ColorUtils2.toHexColor(textColor)
}
