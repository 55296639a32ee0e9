/*
 * Holds a text widget's look and content as raw strings from JSON, with getters that turn the two
 * color strings into Android color ints.
 */
package com.selsator.livewallpaper.widget.widgets.text.model

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

data class BlueskyTextWidgetConfig(
    @SerializedName("textColor")
    val textColor: String,
    @SerializedName("backgroundColor")
    val backgroundColor: String,
    @SerializedName("backgroundImage")
    val backgroundImage: String,
    @SerializedName("borderImage")
    val borderImage: String,
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String,
    @SerializedName("fontFamilyDefaultPath")
    val fontFamilyDefaultPath: String,
    @SerializedName("text")
    val text: String
):Serializable{
    // Parsed colors, with a fallback when the string cannot be parsed
    val bgColor: Int
        get() = ColorUtils2.parseColor(backgroundColor, 0)

    /**
     * Computed again on each read rather than stored. The text color falls back to white, while
     * bgColor above falls back to 0, which is fully transparent.
     */
    val fontColor: Int
        get() = ColorUtils2.parseColor(textColor, Color.WHITE)
}
