/*
 * Pairs a maximum and a minimum UnitValueBean, which Gson reads from the Maximum and Minimum JSON
 * keys.
 */
package com.selsator.livewallpaper.component.weather.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Temperature(
    @SerializedName("Maximum")
    val maximum: UnitValueBean,
    @SerializedName("Minimum")
    val minimum: UnitValueBean
) : Serializable
