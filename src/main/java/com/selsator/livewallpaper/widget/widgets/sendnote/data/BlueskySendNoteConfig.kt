/*
 * Holds a send-note widget's settings, mapped by Gson from the JSON keys named in each annotation.
 * It derives integer colors from its two color strings each time they are read.
 */
package com.selsator.livewallpaper.widget.widgets.sendnote.data

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

data class BlueskySendNoteConfig(
    @SerializedName("noteBackgroundColor")
    val noteBackgroundColor: String,
    @SerializedName("noteBackgroundImage")
    val noteBackgroundImage: String = "",
    @SerializedName("noteText")
    val noteText: String,
    @SerializedName("fontFamilyPath")
    val fontFamilyPath: String,
    @SerializedName("textColor")
    val textColor: String,
) : Serializable {
    /**
     * Parsed anew on each access, with Color.TRANSPARENT passed as ColorUtils2's second argument;
     * fontColor does the same with a fixed ARGB color.
     */
    val bgColor: Int
        get() = ColorUtils2.parseColor(noteBackgroundColor, Color.TRANSPARENT)

    val fontColor: Int
        get() = ColorUtils2.parseColor(textColor, Color.parseColor("#FF322716"))
}
