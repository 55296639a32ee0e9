/*
 * Carries a weather widget's style and location, read from JSON through @SerializedName; fontColor
 * maps to the key textColor and bgColor to backgroundColor. Colors stay as strings, and getBgColor
 * and getFontColor parse them into ints on each call.
 */
package com.selsator.livewallpaper.widget.widgets.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

data class BlueskyWeatherConfig(
    @SerializedName("textColor")
    var fontColor: String,
    @SerializedName("backgroundColor")
    val bgColor: String,
    @SerializedName("backgroundImage")
    val backgroundImage: String,
    @SerializedName("backgroundImage2")
    val backgroundImage2: String,
    @SerializedName("borderImage")
    val borderImage: String,
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String,
    @SerializedName("dayOfHours")
    val dayOfHours: Int,
    @SerializedName("cityId")
    val cityId: String,
    @SerializedName("province")
    val province: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("district")
    val district: String,
    @SerializedName("weatherIcons")
    val weatherIcons: List<String>,
) : Serializable {

    /**
     * Defaults when there is no JSON: black text on white, no images, a bundled font path,
     * dayOfHours 24, a fixed city id and place names, and no icons.
     */
    constructor() : this(
        "#000000",
        "#FFFFFF",
        "",
        "",
        "",
        "common/SF-UI-Display-Black.ttf",
        24,
        "101280701",
        "广东",
        "珠海",
        "香洲",
        listOf())

    // Parsed color value of bgColor
    fun getBgColor(): Int = ColorUtils2.parseColor(bgColor)

    // Parsed color value of fontColor
    fun getFontColor(): Int = ColorUtils2.parseColor(fontColor)
}
