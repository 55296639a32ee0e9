/*
 * Holds the settings for a dashboard clock widget as a Gson-mapped, Java-serializable data class,
 * and turns the stored color strings and font path into platform values when asked. Colors go
 * through ColorUtils2 on every property read, so a change to fontColor shows up on the next read;
 * the typeface comes from TypefaceLoader using the caller's Context.
 */
package com.selsator.livewallpaper.widget.widgets.dashboard.data

import android.content.Context
import android.graphics.Typeface
import app.image.TypefaceLoader
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import dranotia.ColorUtils2

/**
 * Gson keys come from the SerializedName values, so the font color is stored under "textColor",
 * not "fontColor".
 */
data class BlueskyDashboardClockConfig(
    @SerializedName("textColor") var fontColor: String = "#000000",
    @SerializedName("backgroundColor") val backgroundColor: String = "#FFFFFF",
    @SerializedName("backgroundImage") val backgroundImage: String = "",
    @SerializedName("backgroundImage2") val backgroundImage2: String = "",
    @SerializedName("borderImage") val borderImage: String = "",
    @SerializedName("fontFamilyPath") val fontFamilyPath: String = "common/SF-UI-Display-Black.ttf",
    @SerializedName("cityId") val cityId: String="101280701",
    @SerializedName("province") val province: String = "广东",
    @SerializedName("city") val city: String="珠海",
    @SerializedName("district") val district: String = "香洲",
    @SerializedName("weatherIcons") val weatherIcons: List<String> = emptyList(),
    @SerializedName("dialStyleImg") val dialStyleImg: String? = "",
    @SerializedName("hourStyleImg") val hourStyleImg: String? = "",
    @SerializedName("minuteStyleImg") val minuteStyleImg: String? = "",
    @SerializedName("secondStyleImg") val secondStyleImg: String? = "",
    @SerializedName("dayOfHours") val dayOfHours: Int = 24
) : Serializable {
    /**
     * Parsed from backgroundColor on each read and not cached, so no separate Int value has to
     * stay in step with the string.
     */
    val bgColor: Int
        get() = ColorUtils2.parseColor(backgroundColor)

    // Parsed color value, exposed to Java as getFontColor() next to the string getter
    val fontColorValue: Int
        @JvmName("getFontColor")
        get() = ColorUtils2.parseColor(fontColor)

    /**
     * Resolves fontFamilyPath, by default a path under common/, through TypefaceLoader, passing
     * the given Context along for that lookup.
     */
    fun getTypeFace(context: Context): Typeface {
        return TypefaceLoader.loadTypeface(context, fontFamilyPath)
    }
}
