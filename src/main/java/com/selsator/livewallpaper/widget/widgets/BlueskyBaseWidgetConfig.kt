/*
 * Carries a widget's text, font, background and border settings as Gson-mapped strings and
 * converts the stored color strings to Int colors through ColorUtils2, passing -0x1 as the
 * fallback where a default is accepted.
 */
package com.selsator.livewallpaper.widget.widgets

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

open class BlueskyBaseWidgetConfig(
    @SerializedName("textColor") val textColor: String? = "",
    @SerializedName("fontFamilyPath") val fontFamilyPath: String,
    @SerializedName("backgroundColor") val backgroundColor: String,
    @SerializedName("backgroundImage") val backgroundImage: String,
    @SerializedName("borderImage") val borderImage: String,
) : Serializable {

    val bgColor: Int
        get() {
            return ColorUtils2.parseColor(this.backgroundColor, -0x1)
        }

    val fontColor: Int
        get() {
            return ColorUtils2.parseColor(
                if (this.textColor == null) "#FFFFFFF" else this.textColor,
                -0x1
            )
        }

    /**
     * Passes textColor as is, so unlike fontColor a null reaches parseColorOrNull with no
     * substitute string.
     */
    val fontColorOrNull: Int?
        get() {
            return ColorUtils2.parseColorOrNull(this.textColor)
        }


    constructor() : this("", "", "", "", "")
}
