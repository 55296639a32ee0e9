/*
 * Plain Gson model of one color from capitalized JSON keys, keeping red, green and blue components
 * beside its hex string and name.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Color(
    @SerializedName("Blue") val blue: Int,
    @SerializedName("Green") val green: Int,
    @SerializedName("Hex") val hex: String,
    @SerializedName("Name") val name: String,
    @SerializedName("Red") val red: Int
): Serializable
