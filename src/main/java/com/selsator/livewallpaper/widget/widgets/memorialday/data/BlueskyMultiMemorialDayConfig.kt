/*
 * Groups several memorial-day entries under shared background, border and text colour settings
 * read by Gson. Colour strings become ints through ColorUtils2, with a fallback colour.
 */
package com.selsator.livewallpaper.widget.widgets.memorialday.data

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

data class BlueskyMultiMemorialDayConfig(
    @SerializedName("backgroundColor")
    val backgroundColor: String = "",
    @SerializedName("backgroundImage")
    val backgroundImage: String = "",
    @SerializedName("borderImage")
    val borderImage: String = "",
    @SerializedName("isGlobalEdit")
    val isGlobalEdit: Boolean = true,
    @SerializedName("defaultSelect")
    val defaultSelect: Int = 1,
    @SerializedName("items")
    val items: List<BlueskyMemorialDayConfig> = arrayListOf(),
    @SerializedName("textColor")
    val textColor: String = "",
) : Serializable {
    val fontColor: Int
        get() = ColorUtils2.parseColor(textColor, Color.WHITE)

    /**
     * ORing in 0xFF000000 sets the alpha byte, so this fallback is fully opaque, unlike the
     * default in BlueskyMemorialDayConfig.getBgColor.
     */
    fun getBgColor(defaultColor: Int = 11719115 or 0xFF000000.toInt()): Int =
        ColorUtils2.parseColor(backgroundColor, defaultColor)
}
